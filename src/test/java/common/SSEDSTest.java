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
	
	static void assert_step(SPLAN step, String name, String[] vars, int[] bgp_index){
		assertEquals(name, step.name);
		assertArrayEquals(vars, step.vars);
		assertArrayEquals(bgp_index, step.bgp_index);
	}
	
	@Test
	public void plans_query_string_with_type_patterns_folded(){
		SSEDS s = new SSEDS(QueryString.queryString);
		assertEquals(3, s.bgp_num);
		assertEquals("?X <"+UB+"GraduateStudent>_<"+UB+"memberOf>_<"+UB+"Department> ?Z", s.newbgp[0].bgp);
		assertEquals("?Z <"+UB+"Department>_<"+UB+"subOrganizationOf>_<"+UB+"University> ?Y", s.newbgp[1].bgp);
		assertEquals("?X <"+UB+"GraduateStudent>_<"+UB+"undergraduateDegreeFrom>_<"+UB+"University> ?Y", s.newbgp[2].bgp);
		assertEquals(2, s.splan.length);
		assert_step(s.splan[0], "X", new String[]{"ZY"}, new int[]{0, 2});
		assert_step(s.splan[1], "ZY", new String[]{""}, new int[]{1});
	}
	
	@Test
	public void one_pattern_query_plans_one_step(){
		SSEDS s = new SSEDS("PREFIX ub: <"+UB+"> SELECT ?X ?Y WHERE { ?X ub:advisor ?Y }");
		assertEquals("?X <"+UB+"advisor> ?Y", s.newbgp[0].bgp);
		assertEquals(1, s.splan.length);
		assert_step(s.splan[0], "Y", new String[]{""}, new int[]{0});
		
		s = new SSEDS("PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> PREFIX ub: <"+UB+"> "
				+ "SELECT ?X WHERE { ?X rdf:type ub:Student }");
		assertEquals("?X <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> <"+UB+"Student>", s.newbgp[0].bgp);
		assert_step(s.splan[0], "X", new String[]{""}, new int[]{0});
	}
	
	@Test
	public void plan_survives_serialization() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new SSEDS(QueryString.queryString));
		out.close();
		SSEDS s = (SSEDS) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(2, s.splan.length);
		assert_step(s.splan[0], "X", new String[]{"ZY"}, new int[]{0, 2});
		assert_step(s.splan[1], "ZY", new String[]{""}, new int[]{1});
	}
}
