/*
 * Parses one triple pattern "subject predicate object" into its three parts. It marks each part
 * that contains "?" as a variable and encodes the result as a three-character type code. It also
 * counts the variables and gives the pattern a score, which Binding and SSEDS use to rank
 * patterns.
 */
package common;

import java.io.Serializable;

public class BGPDS implements Serializable{
	
	public String bgp;
	public String bgp_subject;
	public String bgp_predicate;
	public String bgp_object;
	public String bgp_type;
	public String bgp_var[];
	public int num; 
	public int score;
	public boolean flag;
	
	/**
	 * The split limit of 3 leaves any spaces inside the object; input with fewer than three tokens
	 * throws ArrayIndexOutOfBoundsException. Each position adds "_" if it holds a variable and its
	 * letter otherwise, so "?Y p o" gives type "_PO" and num 1.
	 */
	public BGPDS(String bgp){
		this.score = 0;
		this.bgp = "";
		this.flag = false;
		
		String[] result = bgp.split(" ", 3);
		this.bgp_subject = result[0];
		this.bgp_predicate = result[1];
		this.bgp_object = result[2];
		this.bgp = this.bgp_subject + " " + this.bgp_predicate +" "+ this.bgp_object;
		
		this.num = 0;
		if(this.bgp_subject.contains("?")){
			this.bgp_type = "_";
			this.num ++;
		}else{
			this.bgp_type = "S";
		}
		
		if(this.bgp_predicate.contains("?")){
			this.bgp_type += "_";
			this.num ++;
		}else{
			this.bgp_type += "P";
		}
		
		if(this.bgp_object.contains("?")){
			this.bgp_type += "_";
			this.num ++;
		}else{
			this.bgp_type += "O";
		}
		
		
		
		// Patterns with exactly one variable score 10; all others score 1. Each "_" in the
		// predicate then adds 2, so the predicate "a_b" splits into 2 parts and adds 2.
		if(this.bgp_type.equals("SP_")||this.bgp_type.equals("S_O")||this.bgp_type.equals("_PO")){
			this.score = 10;
		}else{
			this.score = 1;
		}
		
		String[] results = this.bgp_predicate.split("_");
		this.score += (results.length-1)*2;
		
		// Slots for constant positions stay "". substring(1) drops the first character, which
		// assumes the "?" comes first.
		this.bgp_var = new String[3];
		this.bgp_var[0] = "";
		this.bgp_var[1] = "";
		this.bgp_var[2] = "";
		
		if(this.bgp_subject.contains("?")){
			this.bgp_var[0] = this.bgp_subject.substring(1);
		}
		
		if(this.bgp_predicate.contains("?")){
			this.bgp_var[1] = this.bgp_predicate.substring(1);
		}
		
		if(this.bgp_object.contains("?")){
			this.bgp_var[2] = this.bgp_object.substring(1);
		}
		
	}

	/**
	 * Only the text in bgp is rebuilt here; bgp_type, num, score and bgp_var keep their
	 * constructor values.
	 */
	public void set_predicate(String predicate){
		this.bgp_predicate = predicate;
		this.bgp = this.bgp_subject + " " + this.bgp_predicate +" "+ this.bgp_object;
	}
	
	public static void main(String[] args){
		String bgp = "?Y <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#Department>_<http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#subOrganizationOf> <http://www.University0.edu>";
		BGPDS b = new BGPDS(bgp);
		System.out.println(b.bgp_type);
		System.out.println(b.num);
		System.out.println(b.score);
		System.out.println(b.bgp_var[0]);
	}
}
