// Stand-in for the PLM server's command runner: carries out the two commands that the triggers send; any other fails.
package com.matrixone.apps.domain.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class MqlUtil {

	private static final Pattern PARAMETER = Pattern.compile("\\$(\\d+)");

	public static String mqlCommand(Context context, String command, String... args) throws Exception {
		return mqlCommand(context, command, true, args);
	}

	/**
	 * Runs "notice $1", which raises a notice, or "mod bus $1 add|remove ownership $2 $3 for $4 as
	 * $5,$6", which adds or removes the ownership entry of organization $2 and project $3 for $4
	 * with the access $5,$6. Each $n is the n-th argument.
	 */
	public static String mqlCommand(Context context, String command, boolean trim, String... args) throws Exception {
		String[] words = command.trim().split("\\s+");
		for (int i = 0; i < words.length; i++) {
			words[i] = PARAMETER.matcher(words[i]).replaceAll(m -> Matcher.quoteReplacement(args[Integer.parseInt(m.group(1)) - 1]));
		}
		if (words.length == 2 && words[0].equals("notice")) {
			context.notices.add(words[1]);
			return "";
		}
		if (words.length == 11 && words[0].equals("mod") && words[1].equals("bus") && words[4].equals("ownership")
				&& words[7].equals("for") && words[9].equals("as")) {
			BusinessObject bus = context.object(words[2]);
			String entry = words[5] + "|" + words[6] + "|" + words[8];
			if (words[3].equals("add")) {
				bus.ownership.put(entry, words[10]);
				return "";
			}
			if (words[3].equals("remove")) {
				bus.ownership.remove(entry);
				return "";
			}
		}
		throw new Exception("Unknown command: " + command);
	}
}
