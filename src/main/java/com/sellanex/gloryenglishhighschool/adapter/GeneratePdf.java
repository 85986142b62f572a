/*
 * Builds a one-page PDF as a string in memory and writes it into folder. It holds a text stream
 * from the child selected in ParentDetails, five numbered objects, an xref table recording each
 * object's start offset, and a trailer whose startxref points at that table.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import com.sellanex.gloryenglishhighschool.dlogic.ChildData;
import com.sellanex.gloryenglishhighschool.dlogic.ParentDetails;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the selected child's fee receipt as AB12345.pdf, the file the fee screen's notification
 * opens: one A4 page of Helvetica text, written as plain PDF 1.4 (one byte per character, so the
 * cross-reference offsets are character offsets).
 */
public class GeneratePdf {

    public void makePdf(File folder) throws IOException {
        ChildData child = ParentDetails.getChildDatas().get(ParentDetails.getSelected_child_index());
        String[] lines = {SchoolHelper.school_name, "Fee Receipt", "Student: " + child.getStudent_name(),
                "Class: " + child.getStd_div_name() + "   Roll No: " + child.getRoll_no(),
                "Date: " + new SimpleDateFormat("dd/MM/yyyy").format(new Date())};
        // 14 pt F1 with 24-unit leading, starting at (40, 820). Each ' operator moves down one
        // leading before drawing, so the five lines land at y 796 through 700. In the loop,
        // backslashes are escaped before parentheses so the added escapes are not doubled.
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 24 TL 40 820 Td");
        for (String line : lines)
            text.append(" (").append(String.valueOf(line).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // The offset is read before the object is appended, so it points at "n 0 obj". The
            // first object sits at 9, the length of the header.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        try (FileOutputStream out = new FileOutputStream(new File(folder, "AB12345.pdf"))) {
            out.write(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
