package com.alvino.unload;

/** Thrown when the tokenizer is asked for a token past the end of the text. */
class SyntaxException extends Exception {
}
