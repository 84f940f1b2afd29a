/*
 * Holds one shared SPARQL query that joins graduate students, their departments and the university
 * that both owns the department and granted their undergraduate degree.
 */
package common;

public class QueryString {
	public static String queryString = 
			"PREFIX rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#> " +
			"PREFIX ub: <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#> " +
			"SELECT ?X ?Y ?Z " +
			"WHERE { " +
			"?X rdf:type ub:GraduateStudent . " +
			"?Y rdf:type ub:University . " +
			"?Z rdf:type ub:Department . " +
			"?X ub:memberOf ?Z . " +
			"?Z ub:subOrganizationOf ?Y . " +
			"?X ub:undergraduateDegreeFrom ?Y }";
}
