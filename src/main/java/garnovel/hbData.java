/*
 * SAX handler that finds the first element carrying attribute sCodeAttrName with value
 * sCodeAttrValue and takes the value of attribute sValAttrName from that same element. After a
 * value is found, every later element is skipped; if none is found, getAttrValue returns an empty
 * string.
 */
package garnovel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/* берём данные в хабе для счёта СПО */
class hbData extends DefaultHandler {
    private String sRR = "";     // runtime-ошибки
    private String sFLCRows = "";
    private String sCodeAttrName = "";
    private String sCodeAttrValue = "";
    private String sValAttrName = "";
    private String sAttrValue="";
    
    hbData (String sCAName, String sCAValue, String sVAName) {
        sCodeAttrName = sCAName;
        sCodeAttrValue = sCAValue;
        sValAttrName = sVAName;
    }

    String getRR() {
        return sRR;
    }

    String getAttrValue() {
        return sAttrValue;
    }

    @Override
    public void startDocument() {
    }
   /**
     * Получаем начало очередного тега.
     */
    @Override
    public void startElement(String uri, String localName,
            String qualifiedName, Attributes attributes) {
        // A non-empty result ends the search, so later matches cannot replace the first one.
        if (!sAttrValue.isEmpty()) return;
        int iAttrCount = attributes.getLength();      // количество атрибутов в теге
        for (int iA = 0; iA < iAttrCount; iA++) {
            if (attributes.getLocalName(iA).equals(sCodeAttrName) && attributes.getValue(iA).equals(sCodeAttrValue)) { //ИДЕНТИФИКАТОР НАЙДЕН
                for (int iV = 0; iV < iAttrCount; iV++)
                    if (attributes.getLocalName(iV).equals(sValAttrName)) { sAttrValue = attributes.getValue(iV); return;}
                // A match that lacks the value attribute only ends the scan of this element, and
                // the search continues with the next ones.
                return;
            }
        }

    }

    /**
     * метод для обработки ошибок
     */
    @Override
    public void error(SAXParseException e) throws SAXException {
        // Each error overwrites the previous text rather than adding to it.
        sRR = " RR: " + e.getMessage();
    }
    
    @Override
    public void fatalError(SAXParseException e) throws SAXException {
      sRR = " RR: " + e.getMessage();
    }
    @Override
    public void warning(SAXParseException e) throws SAXException {
        // Не используем

    }

}
