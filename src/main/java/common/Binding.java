/*
 * For one variable name, scans a list of triple pattern strings and counts the patterns that
 * mention it (num). It adds up a score with the same weights as BGPDS. In map it records the
 * pattern index and the position ("0", "1", "2") where the variable appears in one- and
 * two-variable patterns. In vars it collects the other variable of each two-variable pattern it
 * shares.
 */
package common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Binding implements Serializable {
	public String name;
	public String[] vars;
	public int score;
	public boolean flag;
	public int num;
	public Map<String, String> map;
	
	/**
	 * var is given without "?". vars1 allows two entries per pattern, the most the two-variable
	 * branches can add.
	 */
	public Binding(String[] bgp, String var){
		this.score = 0;
		this.flag = false;
		this.num = 0;
		this.map = new HashMap<String,String>();
		this.name = var;
		
		String[] vars1 = new String[bgp.length*2];
		int index = 0;
		
		for(int i=0;i<bgp.length;i++){
			BGPDS b = new BGPDS(bgp[i]);
			boolean flag = b.bgp_var[0].equals(var) || 
					b.bgp_var[1].equals(var) || 
					b.bgp_var[2].equals(var);
			if(flag){
				this.num ++;
				// One-variable patterns add 10; for example "SP_" with object "?Z" maps index i to
				// "2". The map key is the pattern's index in the given array.
				if(b.bgp_type.equals("SP_")){
					this.score += 10;
					if(b.bgp_object.equals("?"+var)){
						this.map.put(String.valueOf(i), "2");
					}
				}
				
				if(b.bgp_type.equals("S_O")){
					this.score += 10;
					if(b.bgp_predicate.equals("?"+var)){
						this.map.put(String.valueOf(i), "1");
					}
				}
				
				if(b.bgp_type.equals("_PO")){
					this.score += 10;
					if(b.bgp_subject.equals("?"+var)){
						this.map.put(String.valueOf(i), "0");
					}
				}
				
				// Two-variable patterns add only 1 but link the other variable; for example "S__"
				// as "s ?A ?Z" with var "Z" maps i to "2" and records "A" in vars.
				if(b.bgp_type.equals("S__")){
					this.score += 1;
					if(b.bgp_object.equals("?"+var)){
						this.map.put(String.valueOf(i), "2");
						vars1[index] = b.bgp_var[1];
						index ++;
					}
					if(b.bgp_predicate.equals("?"+var)){
						this.map.put(String.valueOf(i), "1");
						vars1[index] = b.bgp_var[2];
						index ++;
					}
				}
				
				if(b.bgp_type.equals("_P_")){
					this.score += 1;
					if(b.bgp_object.equals("?"+var)){
						this.map.put(String.valueOf(i), "2");
						vars1[index] = b.bgp_var[0];
						index ++;
					}
					if(b.bgp_subject.equals("?"+var)){
						this.map.put(String.valueOf(i), "0");
						vars1[index] = b.bgp_var[2];
						index ++;
					}
				}
				
				if(b.bgp_type.equals("__O")){
					this.score += 1;
					if(b.bgp_subject.equals("?"+var)){
						this.map.put(String.valueOf(i), "0");
						vars1[index] = b.bgp_var[1];
						index ++;
					}
					if(b.bgp_predicate.equals("?"+var)){
						this.map.put(String.valueOf(i), "1");
						vars1[index] = b.bgp_var[0];
						index ++;
					}
				}
				
				// A pattern of type "___" matches none of the branches above, so it only raises
				// num and earns this bonus.
				String[] results = b.bgp_predicate.split("_");
				this.score += (results.length-1)*2;
			}
		}
		
		// Trims vars to the entries actually filled.
		this.vars = new String[index];
		for(int k=0;k<index;k++){
			this.vars[k] = vars1[k];
		}
	}
	
	/**
	 * SSEDS.query_plan uses this to boost variables linked to the one it just chose.
	 */
	public void add_score(int score){
		this.score += score;
	}
	
	public void set_flag(boolean flag){
		this.flag = flag;
	}
	
	public static void main(String[] args){
		String[] bgps = new String[3];
		bgps[0] = "?X <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#Student>_<http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#memberOf>_<http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#Department> ?Y";
		bgps[1] = "?Y <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#Department>_<http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#subOrganizationOf> <http://www.University0.edu>";
		bgps[2] = "?X <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#Student>_<http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#emailAddress> ?Z";
		Binding b = new Binding(bgps, "Z");
		System.out.println("num: "+b.num);
		System.out.println("score: "+b.score);
		
		Iterator<Map.Entry<String, String>> iter = b.map.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, String> entry = iter.next();
			System.out.println(
					entry.getKey()+":"
					+entry.getValue());
		}
	}
}
