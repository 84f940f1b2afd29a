/*
 * Turns a SPARQL query string into a join plan. Jena compiles the query to algebra, and its text
 * form is parsed line by line into projected variables and triple patterns. Patterns whose
 * predicate contains "type" are folded into the predicates of patterns that share their subject
 * variable. The remaining patterns are sorted by score and one Binding is built per projected
 * variable. query_plan then greedily picks variables to claim patterns until none are left. The
 * constructor steps must run in this order, because each one reads fields set by the one before:
 * bgp and var, then newbgp and bgp_num, then binding, then splan.
 */
package common;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.sparql.algebra.Algebra;
import com.hp.hpl.jena.sparql.algebra.Op;

import java.io.Serializable;
import java.util.Arrays;

public class SSEDS implements Serializable{
	public int bgp_num;
	public BGPDS[] bgp;
	public BGPDS[] newbgp;
	public Binding[] binding;
	public SPLAN[] splan;
	public String[] var;
	
	public SSEDS(String str){
		Query query = QueryFactory.create(str);
		Op op = Algebra.compile(query);
		
		
		generate_bgp(op.toString());
		// var stays null when the algebra text has no "(project" line; the query's result
		// variables are used instead.
		if(this.var == null){
			this.var = query.getResultVars().toArray(new String[0]);
		}
		
		rewrite_bgp();
		
		generate_binding();
		
		query_plan();
	}
	
	/**
	 * Relies on the text layout: the project line comes before "(bgp", there is one triple per
	 * following line, and the last line only closes. For "(project (?X ?Y)" the tokens are
	 * "(project", "(?X", "?Y)", so var is X then Y; "(project (?X)" gives X via substring(2,
	 * len-1).
	 */
	public void generate_bgp(String str){
		String[] lines = str.split("\n");
		int i=0;
		while(i<lines.length){
			if(lines[i].contains("(project")){
				String[] result = lines[i].trim().split(" ");
				this.var = new String[result.length-1];
				this.var[0] = result[1].substring(2);
				if(result.length > 2){
					int k=1;
					while(k<result.length-2){
						this.var[k] = result[k+1].substring(1);
						k++;
					}
					this.var[k] = result[k+1].substring(1,result[k+1].length()-1);
				}else{
					this.var[0] = result[1].substring(2,result[1].length()-1);
				}
			}
			
			if(lines[i].contains("(bgp")){
				break;
			}
			i++;
		}
		// Counts the lines between the "(bgp" line and the final line. Zero or fewer means the
		// single triple sits on the "(bgp" line itself.
		this.bgp_num = lines.length-i-2;
		if(this.bgp_num >= 1){
			this.bgp = new BGPDS[this.bgp_num];
			i=i+1;
			int j=0;
			
			while(i<lines.length-1){
				// The last three tokens are the triple. "(triple ?X p o)" splits into 4 tokens,
				// len is 1, and the trailing ")" is cut from the object.
				String[] result = lines[i].trim().split(" ", 4);
				int len = result.length-3;
				this.bgp[j] = new BGPDS(result[len]+" "+result[len+1]+" "
						+result[len+2].substring(0,result[len+2].length()-1));
				i++;
				j++;
			}
			
		}else{
			this.bgp_num = 1;
			this.bgp = new BGPDS[this.bgp_num];
			
			String[] result = lines[i].trim().split(" ", 5);
			int len = result.length-3;
			// Trailing parentheses such as "))" are all stripped here.
			this.bgp[0] = new BGPDS(result[len]+" "+result[len+1]+" "
					+result[len+2].replaceAll("\\)+$", ""));
		}
		
		
	}
	
	/**
	 * For each "_PO" type pattern with subject ?v, adds its object to the predicate of every other
	 * pattern that uses ?v. The class goes before the predicate when ?v is the subject and after
	 * it when ?v is the object: "?X type C" with "?X p ?Y" gives "?X C_p ?Y". The type pattern is
	 * flagged so put_bgp drops it.
	 */
	public void rewrite_bgp(){
		for(int k=0;k<bgp_num;k++){
			if(bgp[k].bgp_type.equals("_PO")){
				if(bgp[k].bgp_predicate.contains("type")){
					String v = bgp[k].bgp_var[0];
					for(int j=0;j<bgp_num;j++){
						if(j != k){
							if(bgp[j].bgp_type.equals("_P_")){
								if(bgp[j].bgp_subject.equals("?"+v)){
									String predicate = bgp[k].bgp_object + "_" +
											bgp[j].bgp_predicate;
									bgp[j].set_predicate(predicate);
									bgp[k].flag = true;
								}
								if(bgp[j].bgp_object.equals("?"+v)){
									String predicate = bgp[j].bgp_predicate + "_" +
											bgp[k].bgp_object;
									bgp[j].set_predicate(predicate);
									bgp[k].flag = true;
								}
							}
							
							if(bgp[j].bgp_type.equals("SP_")){
								if(bgp[j].bgp_object.equals("?"+v)){
									String predicate = bgp[j].bgp_predicate + "_" +
											bgp[k].bgp_object;
									bgp[j].set_predicate(predicate);
									bgp[k].flag = true;
								}
							}
							
							if(bgp[j].bgp_type.equals("_PO")){
								if(bgp[j].bgp_subject.equals("?"+v)){
									String predicate = bgp[k].bgp_object + "_" +
											bgp[j].bgp_predicate;
									bgp[j].set_predicate(predicate);
									bgp[k].flag = true;
								}
							}
						}
					}
				}
			}
		}
		put_bgp();
	}
	
	/**
	 * Rebuilds each kept pattern from its text so that type and score reflect any merged
	 * predicate. bgp_num then counts only the kept patterns, and newbgp is bubble-sorted by
	 * descending score.
	 */
	public void put_bgp(){
		int index = 0;
		this.newbgp = new BGPDS[this.bgp_num];
		for(int k=0;k<this.bgp_num;k++){
			if(bgp[k].bgp_type.equals("_PO") && bgp[k].bgp_predicate.contains("type")
					&& bgp[k].flag){
				continue;
			}else{
				this.newbgp[index] = new BGPDS(bgp[k].bgp);
				index ++;
			}
		}
		this.bgp_num = index;
		for(int k=0; k<this.bgp_num ; k++){
			for(int x=0; x<this.bgp_num-k-1; x++){
				if(this.newbgp[x].score<this.newbgp[x+1].score){
					BGPDS temp = new BGPDS(this.newbgp[x].bgp);
					this.newbgp[x] = this.newbgp[x+1];
					this.newbgp[x+1] = temp;
				}
			}
		}
	}
	
	/**
	 * One Binding per projected variable, computed over the sorted patterns, so Binding map
	 * indices match newbgp indices.
	 */
	public void generate_binding(){
		this.binding = new Binding[this.var.length];
		String[] bgp_str = new String[this.bgp_num];
		for(int k=0;k<this.bgp_num;k++){
			bgp_str[k] = newbgp[k].bgp;
		}
		for(int k=0;k<this.var.length;k++){
			this.binding[k] = new Binding(bgp_str, this.var[k]);
		}
	}
	
	/**
	 * num counts unclaimed patterns and var_temp records the names of chosen steps.
	 */
	public void query_plan(){
		String name = null;
		SPLAN[] plan = new SPLAN[this.var.length+this.bgp_num];
		int num = this.bgp_num;
		int index = 0;
		String[] var_temp = new String[this.var.length+this.bgp_num];
		for(int k=0;k<this.var.length;k++){
			var_temp[k] = "";
		}
		
		while(num>0){
			// With one pattern left, a two-variable pattern whose variables both occur in more
			// than one pattern gets the joined variable names as its name, and the previous step's
			// vars are replaced by that name. This requires index of at least 1; otherwise the
			// step is named after the shared variable.
			if(num == 1){
				for(int k=0;k<this.bgp_num;k++){
					boolean flag = newbgp[k].flag;
					String[] vars = new String[1];
					vars[0] = "";
					int[] bgp_index = new int[1];
					bgp_index[0] = k;
					if(!flag && newbgp[k].num == 2){
						if(get_var_num(newbgp[k].bgp_var[0])>1 
								&& get_var_num(newbgp[k].bgp_var[2])>1 ){
							name = newbgp[k].bgp_var[0] + newbgp[k].bgp_var[1] +
									newbgp[k].bgp_var[2];
							plan[index] = new SPLAN(name, vars, bgp_index);
							String[] prev_vars = new String[1];
							prev_vars[0] = name;
							plan[index-1] = new SPLAN(plan[index-1].name, prev_vars, 
									plan[index-1].bgp_index);
						}else{
							name = get_var_num(newbgp[k].bgp_var[0])>1
									?newbgp[k].bgp_var[0]:newbgp[k].bgp_var[2];
							plan[index] = new SPLAN(name, vars, bgp_index);
						}
					}
					if(!flag && newbgp[k].num != 2){
						if(newbgp[k].bgp_subject.contains("?")){
							name = newbgp[k].bgp_var[0];
						}else{
							name = newbgp[k].bgp_var[2];
						}
						plan[index] = new SPLAN(name, vars, bgp_index);
					}
				}
			}else{
				// Strict ">" keeps the first binding on ties; a maximum of 0 means no unflagged
				// projected binding has a positive score.
				int[] max = new int[2];
				max[0] = 0;
				max[1] = 0;
				for(int x=0;x<this.var.length;x++){
					if(!this.binding[x].flag 
							&& this.binding[x].score > max[0]){
						max[0] = this.binding[x].score;
						max[1] = x;
					}
				}
				
				if(max[0] == 0){
					// no projected variable is left: bind the first variable of an unclaimed pattern
					String v = "";
					String[] bgp_str = new String[this.bgp_num];
					for(int k=0;k<this.bgp_num;k++){
						bgp_str[k] = newbgp[k].bgp;
						for(int y=0;y<3 && v.equals("") && !newbgp[k].flag;y++){
							v = newbgp[k].bgp_var[y];
						}
					}
					// Appends a Binding for v and selects it as the step variable.
					max[1] = this.binding.length;
					this.binding = Arrays.copyOf(this.binding, max[1]+1);
					this.binding[max[1]] = new Binding(bgp_str, v);
				}
				
				this.binding[max[1]].flag = true;
				name = this.binding[max[1]].name;
				String[] vars = new String[this.binding[max[1]].vars.length];
				var_temp[index] = name;
				int n = 0;
				int vars_num=0;
				// A linked variable is kept only if it is not already a chosen step name in
				// var_temp.
				for(int k=0;k<this.binding[max[1]].vars.length;k++){
					n = 0;
					while(n<var_temp.length && 
							!this.binding[max[1]].vars[k].equals(var_temp[n])){
						n ++;
					} 
					if(n == var_temp.length && 
							!this.binding[max[1]].vars[k].equals(var_temp[var_temp.length-1])){
						vars[vars_num] = this.binding[max[1]].vars[k];
						vars_num++;
					}
				}
				vars = Arrays.copyOf(vars, vars_num);
				
				// Claims every unflagged pattern that mentions ?name and flags it so that later
				// steps skip it. binding.num counts every mention, so it bounds index_num.
				int[] index_bgp = new int[this.binding[max[1]].num];
				int index_num=0;
				for(int k=0;k<this.bgp_num;k++){
					boolean flag = newbgp[k].bgp_subject.equals("?"+name) ||
							newbgp[k].bgp_predicate.equals("?"+name)||
							newbgp[k].bgp_object.equals("?"+name);
					if(!newbgp[k].flag && flag){
						index_bgp[index_num] = k;
						index_num ++;
						newbgp[k].flag = true;
					}
					
				}
				
				int[] bgp_index = new int[index_num];
				for(int y=0;y<index_num;y++){
					bgp_index[y] = index_bgp[y];
				}
				
				plan[index] = new SPLAN(name, vars, bgp_index);
				
				// Adds the chosen score to each unchosen projected binding named as a linked
				// variable, so neighbours of this variable are preferred next. Appended bindings
				// beyond var.length get no boost.
				for(int y=0;y<this.binding[max[1]].vars.length;y++){
					String v = this.binding[max[1]].vars[y];
					for(int z=0;z<this.var.length;z++){
						if(this.binding[z].name.equals(v) && !this.binding[z].flag){
							this.binding[z].add_score(this.binding[max[1]].score);
						}
					}
				}
			
			}
			// The loop ends once the claimed patterns bring num to 0 or below.
			num -= plan[index].bgp_index.length;
			index ++;
		}
		this.splan = new SPLAN[index];
		for(int k=0;k<index;k++){
			this.splan[k] = plan[k];
		}
	}
	
	/**
	 * Returns num of the last binding with that name, or 0 if there is none.
	 */
	public int get_var_num(String var){
		int num = 0;
		for(int k=0;k<this.binding.length;k++){
			if(this.binding[k].name.equals(var)){
				num = this.binding[k].num;
			}
		}
		return num;
	}
	
	/**
	 * Prints each plan step's name, linked variables and pattern indices.
	 */
	public static void main(String[] args) {
		SSEDS s = new SSEDS(QueryString.queryString);
		for(int i=0;i<s.splan.length;i++){
			System.out.println(s.splan[i].name);
			for(int j=0;j<s.splan[i].vars.length;j++){
				System.out.print(s.splan[i].vars[j]+" ");
			}
			System.out.println();
			for(int j=0;j<s.splan[i].bgp_index.length;j++){
				System.out.print(s.splan[i].bgp_index[j]+" ");
			}
			System.out.println();
		}
	}

}
