/*
 * Checks how Binding gathers the patterns that mention one variable: num counts them, map sends
 * each such pattern's index, as a string, to the variable's position in it (0 subject, 1
 * predicate), and vars lists the other variables of those patterns in pattern order.
 */
package common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BindingTest {
	static final String UB = BGPDSTest.UB;
	
	@Test
	public void variable_over_patterns_of_main(){
		String[] bgps = new String[]{
				"?X <"+UB+"Student>_<"+UB+"memberOf>_<"+UB+"Department> ?Y",
				"?Y <"+UB+"Department>_<"+UB+"subOrganizationOf> <http://www.University0.edu>",
				"?X <"+UB+"Student>_<"+UB+"emailAddress> ?Z"};
		// Pattern 1 lacks ?X, so only patterns 0 and 2 count and enter the map.
		Binding b = new Binding(bgps, "X");
		assertEquals(2, b.num);
		assertEquals(8, b.score);
		Map<String, String> map = new HashMap<String, String>();
		map.put("0", "0");
		map.put("2", "0");
		assertEquals(map, b.map);
		assertArrayEquals(new String[]{"Y", "Z"}, b.vars);
	}
	
	@Test
	public void variable_predicate_takes_position_one_and_the_other_variable(){
		Binding b = new Binding(new String[]{"<http://a> ?P ?O", "?S ?P <http://b>"}, "P");
		assertEquals(2, b.num);
		assertEquals(2, b.score);
		Map<String, String> map = new HashMap<String, String>();
		map.put("0", "1");
		map.put("1", "1");
		assertEquals(map, b.map);
		assertArrayEquals(new String[]{"O", "S"}, b.vars);
	}
}
