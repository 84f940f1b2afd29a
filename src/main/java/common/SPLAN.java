/*
 * Holds one step of a query plan: a variable name, linked variables, and indices of claimed
 * patterns.
 */
package common;

import java.io.Serializable;

public class SPLAN implements Serializable {
	public String name;
	public String[] vars;
	public int[] bgp_index;
	
	public SPLAN(String name, String[] vars, int[] bgp_index){
		this.name = name;
		this.vars = vars;
		this.bgp_index = bgp_index;
	}
}
