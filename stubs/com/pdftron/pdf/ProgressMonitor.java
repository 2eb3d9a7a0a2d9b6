package com.pdftron.pdf;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): told about the progress of a long operation such as saving (the app passes none).
 */
public interface ProgressMonitor {
}
