/*
 * Checks how BGPDS reads one space-separated triple pattern: bgp_type marks each fixed position
 * with S, P or O and each variable with an underscore, num counts variables, and bgp_var keeps
 * each name without its question mark at its own position.
 */
package common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BGPDSTest {
	static final String UB = "http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#";
	
	@Test
	public void pattern_of_main_has_its_type_count_score_and_vars(){
		BGPDS b = new BGPDS("?Y <"+UB+"Department>_<"+UB+"subOrganizationOf> <http://www.University0.edu>");
		assertEquals("_PO", b.bgp_type);
		assertEquals(1, b.num);
		assertEquals(12, b.score);
		assertArrayEquals(new String[]{"Y", "", ""}, b.bgp_var);
	}
	
	@Test
	public void only_one_variable_patterns_score_ten(){
		BGPDS sp = new BGPDS("<http://www.University0.edu> <"+UB+"name> ?N");
		assertEquals("SP_", sp.bgp_type);
		assertEquals(10, sp.score);
		BGPDS all = new BGPDS("?S ?P ?O");
		assertEquals("___", all.bgp_type);
		assertEquals(3, all.num);
		// With all three positions variable, the score drops to 1, the lowest seen here.
		assertEquals(1, all.score);
		assertArrayEquals(new String[]{"S", "P", "O"}, all.bgp_var);
	}
}
