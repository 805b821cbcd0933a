/*
 * Holds no trigger methods yet, only a static logger that writes under the same
 * "InvestigationRequest" category as the investigation trigger class.
 */
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class InvestigationRequestUserTriggers_mxJPO {

	static protected final XLogger _log = XLoggerFactory.getXLogger("InvestigationRequest");

}
