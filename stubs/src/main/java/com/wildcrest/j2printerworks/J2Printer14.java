package com.wildcrest.j2printerworks;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Stand-in for J2PrinterWorks' J2Printer14: lays out its flows on letter pages with the given
 * margins (inches) under a one-line header, and hands the pages to java.awt.print (print
 * preview, printer) or to OpenPDF (PDF file).
 */
public class J2Printer14 implements Printable {

    private final List<J2FlowPrinter> pageables = new ArrayList<J2FlowPrinter>();
    private double left = 1, right = 1, top = 1, bottom = 1;
    private double previewScale = 1.0;
    private String[] header = { "", "", "" };
    private int headerStyle = Font.PLAIN;

    public J2Printer14(String licence) {
    }

    public void setLeftMargin(double inches) {
        left = inches;
    }

    public void setRightMargin(double inches) {
        right = inches;
    }

    public void setTopMargin(double inches) {
        top = inches;
    }

    public void setBottomMargin(double inches) {
        bottom = inches;
    }

    public void setPrintPreviewScale(double scale) {
        previewScale = scale;
    }

    public void setLeftHeader(String text) {
        header[0] = text;
    }

    public void setCenterHeader(String text) {
        header[1] = text;
    }

    public void setRightHeader(String text) {
        header[2] = text;
    }

    /** The font style (Font.PLAIN, BOLD, ITALIC) of the header. */
    public void setHeaderStyle(int style) {
        headerStyle = style;
    }

    /** No footer is printed. */
    public void setFooterStyle(int style) {
    }

    /** The system's dialogs are always used. */
    public void setCrossPlatformDialogs(boolean crossPlatform) {
    }

    public void addPageable(J2FlowPrinter flow) {
        pageables.add(flow);
    }

    PageFormat pageFormat() {
        Paper paper = new Paper();
        paper.setImageableArea(left * 72, top * 72, paper.getWidth() - (left + right) * 72,
                paper.getHeight() - (top + bottom) * 72);
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        return format;
    }

    private int headerHeight() {
        return (header[0] + header[1] + header[2]).length() > 0 ? 20 : 0;
    }

    int pageCount(PageFormat format) {
        int height = 0;
        for (J2FlowPrinter flow : pageables) {
            height += flow.height();
        }
        int perPage = (int) format.getImageableHeight() - headerHeight();
        return Math.max(1, (height + perPage - 1) / perPage);
    }

    public int print(Graphics g, PageFormat format, int page) {
        if (page >= pageCount(format)) {
            return NO_SUCH_PAGE;
        }
        int width = (int) format.getImageableWidth();
        int perPage = (int) format.getImageableHeight() - headerHeight();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(format.getImageableX(), format.getImageableY());
        if (headerHeight() > 0) {
            g2.setColor(Color.black);
            g2.setFont(new Font(Font.SANS_SERIF, headerStyle, 10));
            int y = g2.getFontMetrics().getAscent();
            g2.drawString(header[0], 0, y);
            g2.drawString(header[1], (width - g2.getFontMetrics().stringWidth(header[1])) / 2, y);
            g2.drawString(header[2], width - g2.getFontMetrics().stringWidth(header[2]), y);
        }
        g2.clipRect(0, headerHeight(), width, perPage);
        g2.translate(0, headerHeight() - page * perPage);
        for (J2FlowPrinter flow : pageables) {
            flow.print(g2, width);
            g2.translate(0, flow.height());
        }
        g2.dispose();
        return PAGE_EXISTS;
    }

    /** Shows the pages, one sheet each, in a modal dialog with a button that prints them. */
    public void showPrintPreviewDialog(Frame owner) {
        final PageFormat format = pageFormat();
        final double scale = previewScale;
        JPanel sheets = new JPanel(new GridLayout(0, 1, 0, 10));
        for (int i = 0, pages = pageCount(format); i < pages; i++) {
            final int page = i;
            JPanel sheet = new JPanel() {
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    Graphics2D g2 = (Graphics2D) g.create();
                    g2.scale(scale, scale);
                    J2Printer14.this.print(g2, format, page);
                    g2.dispose();
                }
            };
            sheet.setBackground(Color.white);
            sheet.setPreferredSize(new Dimension((int) (format.getWidth() * scale), (int) (format.getHeight() * scale)));
            sheets.add(sheet);
        }
        sheets.setBackground(Color.gray);
        final JDialog dialog = new JDialog(owner, true);
        JButton print = new JButton(new AbstractAction("Print") {
            public void actionPerformed(ActionEvent e) {
                PrinterJob job = PrinterJob.getPrinterJob();
                job.setPrintable(J2Printer14.this, format);
                try {
                    if (job.printDialog()) {
                        job.print();
                    }
                } catch (PrinterException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        });
        dialog.getContentPane().add(print, BorderLayout.NORTH);
        dialog.getContentPane().add(new JScrollPane(sheets), BorderLayout.CENTER);
        dialog.setSize(700, 800);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    /** Writes the pages as a PDF document to the stream, and closes it. */
    public void printToPDF(OutputStream out) {
        PageFormat format = pageFormat();
        Document document = new Document(new Rectangle((float) format.getWidth(), (float) format.getHeight()));
        PdfWriter writer = PdfWriter.getInstance(document, out);
        document.open();
        for (int i = 0, pages = pageCount(format); i < pages; i++) {
            if (i > 0) {
                document.newPage();
            }
            PdfContentByte content = writer.getDirectContent();
            Graphics2D g = content.createGraphics((float) format.getWidth(), (float) format.getHeight());
            print(g, format, i);
            g.dispose();
        }
        document.close();
    }
}
