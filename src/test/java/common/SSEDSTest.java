/*
 * Checks how SSEDS turns a SPARQL query into projected variables, rewritten patterns and a plan.
 * An rdf:type pattern is folded into another pattern on its variable, before the predicate for a
 * subject and after it for an object, joined by underscores. splan holds SPLAN steps, each naming
 * a variable, the variables it leads to and the indexes of the patterns it covers.
 */
package common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class SSEDSTest {
	static final String UB = BGPDSTest.UB;
	static final String PREFIX = "PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> PREFIX ub: <"+UB+"> ";
	
	static void assert_step(SPLAN step, String name, String[] vars, int[] bgp_index){
		assertEquals(name, step.name);
		assertArrayEquals(vars, step.vars);
		assertArrayEquals(bgp_index, step.bgp_index);
	}
	
	@Test
	public void plans_query_string_with_type_patterns_folded(){
		SSEDS s = new SSEDS(QueryString.queryString);
		// The three rdf:type patterns vanish into the three join patterns, so six patterns become
		// three.
		assertEquals(3, s.bgp_num);
		assertEquals("?X <"+UB+"GraduateStudent>_<"+UB+"memberOf>_<"+UB+"Department> ?Z", s.newbgp[0].bgp);
		assertEquals("?Z <"+UB+"Department>_<"+UB+"subOrganizationOf>_<"+UB+"University> ?Y", s.newbgp[1].bgp);
		assertEquals("?X <"+UB+"GraduateStudent>_<"+UB+"undergraduateDegreeFrom>_<"+UB+"University> ?Y", s.newbgp[2].bgp);
		assertEquals(2, s.splan.length);
		// X opens the plan with patterns 0 and 2, which both hold it; Z and Y then arrive together
		// and form one step named ZY, whose only pattern 1 joins them.
		assert_step(s.splan[0], "X", new String[]{"ZY"}, new int[]{0, 2});
		// A final step lists a single empty name as its next variable.
		assert_step(s.splan[1], "ZY", new String[]{""}, new int[]{1});
	}
	
	@Test
	public void one_pattern_query_plans_one_step(){
		SSEDS s = new SSEDS(PREFIX+"SELECT ?X ?Y WHERE { ?X ub:advisor ?Y }");
		assertEquals("?X <"+UB+"advisor> ?Y", s.newbgp[0].bgp);
		assertEquals(1, s.splan.length);
		assert_step(s.splan[0], "Y", new String[]{""}, new int[]{0});
		
		s = new SSEDS(PREFIX+"SELECT ?X WHERE { ?X rdf:type ub:Student }");
		// A lone type pattern has nothing to fold into, so it stays, with its rdf prefix expanded
		// to the full URI.
		assertEquals("?X <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> <"+UB+"Student>", s.newbgp[0].bgp);
		assert_step(s.splan[0], "X", new String[]{""}, new int[]{0});
		
		s = new SSEDS("SELECT * WHERE { ?S ?P ?O }");
		assert_step(s.splan[0], "S", new String[]{""}, new int[]{0});
		s = new SSEDS("SELECT * WHERE { <http://www.University0.edu> <"+UB+"name> \"U0\" }");
		// With no variables at all, the single step has an empty name.
		assert_step(s.splan[0], "", new String[]{""}, new int[]{0});
	}
	
	@Test
	public void reads_projection_under_distinct_and_limit_and_select_star(){
		String where = "WHERE { ?X ub:advisor ?Y . ?Y ub:worksFor <http://www.Department0.University0.edu> }";
		// DISTINCT and LIMIT stay out of the projection, and SELECT * yields the variables in the
		// order they appear.
		SSEDS s = new SSEDS(PREFIX+"SELECT DISTINCT ?X ?Y "+where+" LIMIT 5");
		assertArrayEquals(new String[]{"X", "Y"}, s.var);
		assert_step(s.splan[0], "Y", new String[]{"X"}, new int[]{0, 1});
		s = new SSEDS(PREFIX+"SELECT * "+where);
		assertArrayEquals(new String[]{"X", "Y"}, s.var);
	}
	
	@Test
	public void reads_literal_with_spaces(){
		String pattern = "?X <"+UB+"name> \"Full Professor0\"";
		SSEDS s = new SSEDS(PREFIX+"SELECT ?X WHERE { "+pattern+" }");
		// The quoted literal stays one term even though it contains a space.
		assertEquals(pattern, s.newbgp[0].bgp);
		s = new SSEDS(PREFIX+"SELECT ?X ?Y WHERE { "+pattern+" . ?X ub:worksFor ?Y }");
		assertEquals(pattern, s.newbgp[0].bgp);
		assert_step(s.splan[0], "X", new String[]{"Y"}, new int[]{0, 1});
	}
	
	@Test
	public void plans_patterns_without_a_projected_variable(){
		SSEDS s = new SSEDS(PREFIX+"SELECT ?X WHERE { ?X ub:advisor ?Y . ?Y ub:worksFor ?Z . "
				+ "?Z ub:subOrganizationOf <http://www.University0.edu> }");
		// All three patterns are still covered by some step although only X is projected.
		assertEquals(2, s.splan.length);
		assert_step(s.splan[0], "X", new String[]{"Y"}, new int[]{1});
		assert_step(s.splan[1], "Z", new String[]{"Y"}, new int[]{0, 2});
		
		s = new SSEDS(PREFIX+"SELECT ?X WHERE { ?X ub:advisor ?Y . ?Y ub:worksFor <http://www.Department0.University0.edu> }");
		assert_step(s.splan[1], "Y", new String[]{""}, new int[]{0});
	}
	
	@Test
	public void variable_named_inside_another_is_kept_apart(){
		SSEDS s = new SSEDS(PREFIX+"SELECT ?X ?X1 WHERE { ?X rdf:type ub:Student . ?X1 ub:advisor ?Y . "
				+ "?X ub:memberOf <http://www.Department0.University0.edu> }");
		// ?X must not match inside ?X1: that pattern keeps ?X1 and takes no Student type.
		assertEquals("?X1 <"+UB+"advisor> ?Y", s.newbgp[1].bgp);
		// X's step here lists no next variable at all, an empty array rather than one empty name.
		assert_step(s.splan[0], "X", new String[]{}, new int[]{0});
		assert_step(s.splan[1], "Y", new String[]{""}, new int[]{1});
	}
	
	@Test
	public void step_lists_only_variables_not_yet_planned(){
		SSEDS s = new SSEDS(PREFIX+"SELECT ?X ?Y ?Z ?N WHERE { ?X ub:advisor ?Y . "
				+ "?X ub:memberOf <http://www.Department0.University0.edu> . ?Y ub:worksFor ?Z . ?Y ub:name ?N }");
		assert_step(s.splan[0], "X", new String[]{"Y"}, new int[]{0, 1});
		// Y's step skips pattern 0, already covered by X, and lists only Z and N, not X again.
		assert_step(s.splan[1], "Y", new String[]{"Z", "N"}, new int[]{2, 3});
	}
	
	@Test
	public void plan_survives_serialization() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// writeObject throws unless SSEDS and its non-transient fields, SPLAN steps included, are
		// serializable.
		out.writeObject(new SSEDS(QueryString.queryString));
		out.close();
		SSEDS s = (SSEDS) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(2, s.splan.length);
		assert_step(s.splan[0], "X", new String[]{"ZY"}, new int[]{0, 2});
		assert_step(s.splan[1], "ZY", new String[]{""}, new int[]{1});
	}
}
