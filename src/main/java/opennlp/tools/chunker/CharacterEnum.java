package opennlp.tools.chunker;

/**
 * Character classes that SimpleChunker.tokenizerPos splits tokens by. (opennlp-tools has a class
 * of this name in opennlp.tools.tokenize, but it is package-private there.)
 */
public enum CharacterEnum {
	WHITESPACE, ALPHABETIC, NUMERIC, OTHER
}
