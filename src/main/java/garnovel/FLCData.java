/*
 * SAX handler that turns an FLC result document into readable text lines, one per PR element.
 * characters appends a phrase for each known child tag to the pending line, and endElement on PR
 * stores that line and starts a new one. getFLCRows and getFLCRowCount expose the results, and
 * parse errors are kept as text in sRR.
 */
package garnovel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/*документ результатов ФЛК */
class FLCData extends DefaultHandler {
    private String sRR = "";     // runtime-ошибки
    private String sCurTagName = "";     //текущий тег
    private String[] sFLCRows;
    private String sFLCRow = "";
    private int iFLCRowCounter = 0;

    String getRR() {
        return sRR;
    }

     String[] getFLCRows() {
        return sFLCRows;
    }

    int getFLCRowCount() {
        return iFLCRowCounter;
    }
    
    @Override
    public void startDocument() {
        // The array has a fixed capacity, and only the first getFLCRowCount entries are filled
        // while the rest stay null.
        sFLCRows = new String[100000];
    }

    @Override
    public void startElement(String uri, String localName,
            String qualifiedName, Attributes attributes) {
        sCurTagName = qualifiedName;
    }
    
    @Override
    public void characters(char buf[], int offset, int len) {
        
        // sCurTagName is not cleared when a tag closes, so whitespace between elements is still
        // attributed to the last tag; trimming makes it empty and the length check drops it.
        String s = new String(buf, offset, len).trim();
        if (s.indexOf("\n") < 0) { // многострочные данные пропустим
            if (s.length() > 0) { // пустые строки пропустим
                // For OSHIB X, IM_POL Y, BAS_EL Z and N_ZAP 7 in document order, the row reads:
                // Ошибка "X" в поле "Y" элемента "Z" записи №7.
                if (sCurTagName.equals("OSHIB")) sFLCRow = sFLCRow + "Ошибка \"" + s + "\"";
                if (sCurTagName.equals("IM_POL")) sFLCRow = sFLCRow + " в поле \"" + s + "\"";                
                if (sCurTagName.equals("BAS_EL")) sFLCRow = sFLCRow + " элемента \"" + s + "\"";                
                if (sCurTagName.equals("N_ZAP")) sFLCRow = sFLCRow + " записи №" + s;
                if (sCurTagName.equals("COMMENT")) sFLCRow = sFLCRow + ": \"" + s + "\"";
            }
        }

    }    
    
    @Override
    public void endElement(String uri, String localName,
            String qualifiedName) {
        if (qualifiedName.equals("PR")) {
            sFLCRows[iFLCRowCounter] = sFLCRow;
            iFLCRowCounter++;
            sFLCRow="";
        }
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        // Each reported error overwrites the previous one, so only the last is kept, prefixed with
        // the tag being read.
        sRR = sCurTagName + " RR: " + e.getMessage();
    }
    @Override
    public void fatalError(SAXParseException e) throws SAXException {
      sRR = sCurTagName + " FRR: " + e.getMessage();
    }
    @Override
    public void warning(SAXParseException e) throws SAXException {
        // Не используем

    }

}
