// Stand-in for the change library's utilities: runs a call with transaction data set on the context.
package com.dassault_systemes.enovia.unifiedchange.ecmutils;

import java.util.concurrent.Callable;

import matrix.db.Context;

public class ECMUtils {

	/** Sets key to value in the context's transaction data for the call, then puts back what was there. */
	public static Object execFunctionWithTransactionData(Context context, String key, String value, Callable<?> function)
			throws Exception {
		String former = context.transactionData.put(key, value);
		try {
			return function.call();
		} finally {
			if (former == null) {
				context.transactionData.remove(key);
			} else {
				context.transactionData.put(key, former);
			}
		}
	}
}
