// Stand-in for the PLM server's program runner: runs a <program>_mxJPO method and hands packed arguments through in-process.
package matrix.db;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class JPO {

	private static final Map<String, Object> PACKED = new HashMap<>();

	public static Object invoke(Context context, String program, String[] init, String method, String[] args) throws Exception {
		Class<?> type = Class.forName(program + "_mxJPO");
		try {
			return type.getMethod(method, Context.class, String[].class).invoke(type.getConstructor().newInstance(), context, args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	/** Packs the very object: its unpacking hands the same object back. */
	public static synchronized String[] packArgs(Object arg) {
		String key = UUID.randomUUID().toString();
		PACKED.put(key, arg);
		return new String[] {key};
	}

	public static synchronized Object unpackArgs(String[] args) throws Exception {
		if (!PACKED.containsKey(args[0])) {
			throw new Exception("No packed arguments " + args[0]);
		}
		return PACKED.remove(args[0]);
	}
}
