/*
 * SAX handler for a personal data file. The child tags of each PERS element are collected into
 * fields, and when PERS closes they become a Person in persons and a labelled node under the tree
 * root. The tree model is created only when PERS_LIST closes, and an error recorded in sRR stops
 * further character and end-tag handling.
 */
package garnovel;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/* файл персональных данных */
class lData extends DefaultHandler {
    private String sRR = "";     // runtime-ошибки
    private String sCurTagName = "";     //текущий тег
    DefaultMutableTreeNode tnRoot;
    TreeModel tm = null;
    private Person[] persons;
    /**
     * The counter starts at -1 because each ID_PAC increments it before use, so the first person
     * goes to index 0.
     */
    int iPersArrCounter = -1;
    private String[] sPersIdArray;
    private String sN;
    private String sL;
    private String sF;
    private String sM;
    private String sB;
    private String sS;

    String getRR() {
        return sRR;
    }

    TreeModel getTreeModel() {
        return tm;
    }

    @Override
    public void startDocument() {
        tnRoot = new DefaultMutableTreeNode("Файл персональных данных");
        persons = new Person[100000];
        sPersIdArray = new String[100000];
    }
   /**
     * Получаем начало очередного тега.
     */
    @Override
    public void startElement(String uri, String localName,
            String qualifiedName, Attributes attributes) {
        sCurTagName = qualifiedName;
        if (qualifiedName.equals("PERS")) sL = sF = sM = ""; // фамилии, имени, отчества может не быть
    }
    /**
     *
     * Получаем новые данные очередного тега.
     * метод вызывается для каждого тега, содержащего только данные, но не содержащего других тегов
     */
    @Override
    public void characters(char buf[], int offset, int len) {
        if (!sRR.isEmpty()) return; // если ошибка - выходим
        String s = new String(buf, offset, len).trim();
        if (s.indexOf("\n") < 0) { // многострочные данные пропустим
            if (s.length() > 0) { // пустые строки пропустим
                // The literal value НЕТ in ID_PAC, FAM, IM or OT is stored as an empty string.
                if (sCurTagName.equals("ID_PAC")) {iPersArrCounter++; sN = s; if (sN.equals("НЕТ")) sN = "";}
                if (sCurTagName.equals("FAM")) {sL = s; if (sL.equals("НЕТ")) sL = "";}
                if (sCurTagName.equals("IM")) {sF = s; if (sF.equals("НЕТ")) sF = "";}
                if (sCurTagName.equals("OT")) {sM = s; if (sM.equals("НЕТ")) sM = "";}
                if (sCurTagName.equals("W")) sS = s;
                if (sCurTagName.equals("DR")) sB = s;
            }
        }
    }
    
        /**
     * Получаем конец очередного тега.
     */
    @Override
    public void endElement(String uri, String localName,
            String qualifiedName) {
        if (!sRR.isEmpty()) return;
        if (qualifiedName.equals("PERS")) {
            persons[iPersArrCounter] = new Person(sN, sL, sF, sM, sB, sS);
            // For surname L, name F, no patronymic, sex 1 and id 5, the label is "L F" plus the
            // converted birth date, then "(пол - М) [5]"; any sex other than "1" shows Ж.
            tnRoot.add(new DefaultMutableTreeNode(
                sL + " " + sF + " " + (sM.isEmpty() ? "" :(sM + " "))
                + GarnoVelView.ConvertDateString(sB) + " (пол - " + (sS.equals("1") ? "М" : "Ж") + ") ["+ sN +"]"));
        }
        if (qualifiedName.equals("PERS_LIST")) {
            tm = new DefaultTreeModel(tnRoot);
            // This turns the last index into a count: after three persons the counter goes from 2
            // to 3.
            iPersArrCounter++;
        }
    }

    /**
     * метод для обработки ошибок
     */
    @Override
    public void error(SAXParseException e) throws SAXException {
        // Each error overwrites the previous text, prefixed with the tag being read.
        sRR = sCurTagName + " RR: " + e.getMessage();
    }
    
    @Override
    public void fatalError(SAXParseException e) throws SAXException {
      sRR = sCurTagName + " FRR: " + e.getMessage();
    }
    @Override
    public void warning(SAXParseException e) throws SAXException {
    }

}
