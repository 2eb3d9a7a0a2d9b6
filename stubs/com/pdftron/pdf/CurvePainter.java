package com.pdftron.pdf;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): the painter of an annotation's appearance, handed to ToolManager.onAnnotPainterUpdated (the app only
 * names the type).
 */
public class CurvePainter {
}
