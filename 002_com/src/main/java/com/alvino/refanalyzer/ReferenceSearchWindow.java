package com.alvino.refanalyzer;

/**
 * The "referred by" search document.
 */
public class ReferenceSearchWindow extends AnalyzerWindow {
}
