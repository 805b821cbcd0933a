/*
 * Checks that the listed transition and relationship-delete methods return 0 and leave state,
 * attributes, ownership and notices untouched, and that the deferred program's history parser
 * groups entries by object id.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import matrix.db.BusinessObject;
import matrix.db.Context;

class NoOpAndHistoryTest {

	@Test
	void transitionChecksAndActionsReturnZeroAndChangeNothing() throws Exception {
		Context context = new Context("alice");
		BusinessObject ir = TestServer.create(context, "Investigation Request", "IR-1");
		// The same arguments are passed to every method, because none of them is expected to act
		// on them.
		for (String method : List.of("IRTransitionCheck", "IRTransitionAction", "SATransitionCheck", "SATransitionAction", "SARelationshipDeleteAction")) {
			assertEquals(0, TestServer.invoke(context, method, ir.getObjectId(), "Draft", "In Work"));
		}
		assertEquals("Draft", ir.current);
		assertTrue(ir.attributes.isEmpty() && ir.ownership.isEmpty() && context.notices.isEmpty());
	}

	@Test
	void historyIsParsedPerObject() {
		// Expected parsing: lines before the first history line and the type and trigger lines are
		// dropped, and the indented line is kept trimmed as its own entry. The second id=B
		// replaces B's earlier entry, and "stray" is dropped.
		String history = "id=A\ntype=Investigation Request\nbefore any history\nhistory=change owner alice bob\n  continued\n"
				+ "trigger=sendNotifications\ntype=Investigation Request\nid=B\nhistory=old entry\nid=B\nstray\nhistory=new entry\n";
		// No context is passed, because parsing needs only the text.
		Map<String, List<String>> entries = new InvestigationRequestDefferedTriggers_mxJPO().getHistoryMapBasedOnTransactionHistory(null, history);
		assertEquals(Map.of("A", List.of("change owner alice bob", "continued"), "B", List.of("new entry")), entries);
	}
}
