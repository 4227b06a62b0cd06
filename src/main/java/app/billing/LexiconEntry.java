/*
 * A lexicon row that sorts by word, then type, then body, comparing the strings in natural String
 * order.
 */
package app.billing;

public final class LexiconEntry implements Comparable {
	
	public int id;
	public String word;
	public String type;
	public String body;

	/**
	 * A null word, type or body in either entry throws NullPointerException when it is reached.
	 */
	@Override
	public int compareTo(Object another) {
		LexiconEntry entry = (LexiconEntry)another;

		String compareA = word;
		String compareB = entry.word;
		
		if(compareA.compareTo(compareB) != 0) {
			return compareA.compareTo(compareB);
		}

		compareA = type;
		compareB = entry.type;
		
		if(compareA.compareTo(compareB) != 0) {
			return compareA.compareTo(compareB);
		}
		
		compareA = body;
		compareB = entry.body;
		return compareA.compareTo(compareB);
	}
}
