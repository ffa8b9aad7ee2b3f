/*
 * SAX handler for an invoice file that fills two views at once. Header tags are combined into
 * summary sentences that become children of a tree rooted at the MO name. Tags listed in sTagList
 * are written into a table, one row per SLUCH element and one column per list position. The tree
 * model exists only after ZL_LIST closes, so getTreeModel returns null before that, and once a
 * parse error is recorded in sRR, character data is ignored.
 */
package garnovel;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

// данные счёта
class hData extends DefaultHandler {
    String sRR = "";     // runtime-ошибки во время обработки
    String sMOFedName;
    String sIMOFedName;
    String [] sTagList;
    String sCurTagName = "";     //текущий тег
    String sInvoiceNum = "";
    String sHeaderRow = "";
    DefaultMutableTreeNode tnRoot;
    TreeModel tm = null;
    DataTableModel dataTable;
    int iRow = 0;
    int iCol = 0;
    String sRecCode = "";
    String sPolicy = "";

    BigDecimal bdSumm;

    /**
     * Column names are copied from atm so the new table has the same headers; the sTagList index
     * is later used as the column index, so the list is expected to follow that column order.
     */
    hData(String sMOName, String sIMOName, String[] sTagLst, AbstractTableModel atm) {
        sMOFedName = sMOName;
        sIMOFedName = sIMOName;
        sTagList = sTagLst;
        String[] sA = new String[atm.getColumnCount()];
        for (int iC=0; iC<sA.length; iC++) sA[iC] = atm.getColumnName(iC);
        dataTable = new DataTableModel(sA);
    }

    String getRR() {
        return sRR;
    }

    TreeModel getTreeModel() {
        return tm;
    }

    AbstractTableModel getTableModel() {
        return dataTable;
    }

    @Override
    public void startDocument() {
        tnRoot = new DefaultMutableTreeNode(sMOFedName);
        bdSumm = new BigDecimal(0);
    }
   /**
     * Получаем начало очередного тега.
     */
    @Override
    public void startElement(String uri, String localName,
            String qualifiedName, Attributes attributes) {
        sCurTagName = qualifiedName;
    }
    /**
     *
     * Получаем новые данные очередного тега.
     * метод вызывается для каждого тега, содержащего только данные, но не содержащего других тегов
     */
    @Override
    public void characters(char buf[], int offset, int len) {
        // Errors accumulate in sRR, so the first error stops all further table and header filling.
        if (!sRR.isEmpty()) return;
        String s = new String(buf, offset, len).trim();
        if (s.indexOf("\n") < 0) { // многострочные данные пропустим
            if (s.length() > 0) { // пустые строки пропустим
                // заголовок счёта
                if (sCurTagName.equals("YEAR")) sHeaderRow = s + " года";
                // Header pieces build on each other in document order: YEAR Y gives "Y года", then
                // MONTH M gives "за M месяц Y года", and DSCHET D prefixes "Счёт №N от D" using
                // the NSCHET value read earlier.
                if (sCurTagName.equals("MONTH")) sHeaderRow = "за " + s + " месяц " + sHeaderRow;
                if (sCurTagName.equals("NSCHET")) sInvoiceNum = s;
                if (sCurTagName.equals("DSCHET")) sHeaderRow = "Счёт №" + sInvoiceNum + " от " + GarnoVelView.ConvertDateString(s) + " " + sHeaderRow;
                if (sCurTagName.equals("SUMMAV")) {
                    // Rounding to scale 2 with HALF_EVEN turns "1234.5" into 1234.50 and "10.005"
                    // into 10.00, because the kept digit 0 is even.
                    BigDecimal bdHeaderSumm = new BigDecimal(s).setScale(2, RoundingMode.HALF_EVEN);
                    sHeaderRow = sHeaderRow + " на сумму " + bdHeaderSumm.toString();
                }
                if (sCurTagName.equals("SANK_MEK")) {
                    BigDecimal bdHeaderSumm = new BigDecimal(s).setScale(2, RoundingMode.HALF_EVEN);
                    // SANK_MEK replaces the accumulated header instead of extending it.
                    sHeaderRow = "в " + sIMOFedName + " дефектов МЭК на сумму " + bdHeaderSumm.toString();
                }
                // теги, зависящие от реестра, пишем в столбцы таблицы
                for(int iTL=0;iTL<sTagList.length;iTL++){
                    // The first matching list entry wins and the method returns, so a tag listed
                    // twice only fills the earlier column.
                    if (sCurTagName.equals(sTagList[iTL])) {
                        if (sCurTagName.contains("DATE_")) s = GarnoVelView.ConvertDateString(s);
                        dataTable.setValueAt(s, iRow, iTL);
                        return;
                    }
                }
                }
        }

    }
    
        /**
     * Получаем конец очередного тега.
     */
    @Override
    public void endElement(String uri, String localName,
            String qualifiedName) {
        // Any closing tag whose name contains SUMMAV, and also the closing SCHET, adds the header
        // text as it stands at that moment, so the tree can hold the same sentence more than once.
        if (qualifiedName.contains("SUMMAV")) tnRoot.add(new DefaultMutableTreeNode(sHeaderRow));
        if (qualifiedName.equals("SCHET")) tnRoot.add(new DefaultMutableTreeNode(sHeaderRow));
        // Rows advance only when SLUCH closes, so all listed tags inside one SLUCH land in the
        // same row.
        if (qualifiedName.equals("SLUCH")) iRow++;
        if (qualifiedName.equals("ZL_LIST")) {
            tm = new DefaultTreeModel(tnRoot);
        }
    }

    /**
     * метод для обработки ошибок
     */
    @Override
    public void error(SAXParseException e) throws SAXException {
        sRR += sCurTagName + " RR: " + e.getMessage();
    }
    
    @Override
    public void fatalError(SAXParseException e) throws SAXException {
      sRR += sCurTagName + " FRR: " + e.getMessage();
    }
    @Override
    public void warning(SAXParseException e) throws SAXException {
        // Не используем
    }
}
