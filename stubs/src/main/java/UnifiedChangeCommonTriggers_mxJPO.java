// Stand-in for the change library's trigger program: the removeReviewer that the refine trigger invokes.
import matrix.db.Context;

public class UnifiedChangeCommonTriggers_mxJPO {

	/** args: the object id and the name of the reviewer to remove. */
	public int removeReviewer(Context context, String[] args) throws Exception {
		context.object(args[0]).links("reviewer").remove(args[1]);
		return 0;
	}
}
