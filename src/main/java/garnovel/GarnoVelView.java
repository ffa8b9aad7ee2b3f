/*
 * Builds the main window, a File menu over a vertical split with a tree above a table, and loads
 * chosen XML files into it. OpenFile picks a SAX handler by the file name's first letter and runs
 * it through ParseFile. It then swaps in the tree and table models that handler produced. Whatever
 * the handler reports, or a caught exception's text, is shown as an error dialog when it is
 * non-empty. HubName looks up organisation names for invoice files by parsing hub.xml through the
 * same ParseFile path.
 */
package garnovel;

import java.awt.Dimension;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.parsers.SAXParserFactory;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Главное окно: дерево над таблицей.
 */
public class GarnoVelView extends FrameView {
    // теги реестра счёта и заголовки столбцов таблицы
    private String[] sTagList = {"N_ZAP", "ID_PAC", "NPOLIS", "IDCASE", "NHISTORY", "DATE_1", "DATE_2", "DS1", "SUMV"};
    /**
     * The same model is put back on the table for L and V files and is also handed to the invoice
     * handler.
     */
    private DataTableModel dtmEmpty = new DataTableModel(new String[] {"№ записи", "Пациент", "Полис", "Случай",
        "№ истории болезни", "Начало", "Окончание", "Диагноз", "Сумма"});
    /**
     * Package-private so the tests can read the current models; the tree starts with a model whose
     * root is null.
     */
    JTree trData = new JTree(new DefaultTreeModel(null));
    JTable tblData = new JTable(dtmEmpty);
    /**
     * A single chooser is kept, so each open dialog starts in the folder used last time.
     */
    private JFileChooser fcOpen = new JFileChooser();

    public GarnoVelView(SingleFrameApplication app) {
        super(app);
        getFrame().setTitle("GarnoVel - просмотр файлов ОМС");
        JMenuItem miOpen = new JMenuItem("Открыть...");
        miOpen.addActionListener(e -> {
            // Runs on the event thread from the menu; cancelling the dialog opens nothing.
            if (fcOpen.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION) OpenFile(fcOpen.getSelectedFile());
        });
        JMenuItem miExit = new JMenuItem("Выход");
        miExit.addActionListener(e -> getApplication().exit());
        JMenu mFile = new JMenu("Файл");
        mFile.add(miOpen);
        mFile.add(miExit);
        JMenuBar mbMain = new JMenuBar();
        mbMain.add(mFile);
        setMenuBar(mbMain);
        JSplitPane spMain = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(trData), new JScrollPane(tblData));
        spMain.setPreferredSize(new Dimension(1000, 650));
        spMain.setDividerLocation(250);
        setComponent(spMain);
    }

    // дата из XML (yyyy-MM-dd) в вид dd.MM.yyyy
    static String ConvertDateString(String sDate) {
        try {
            // Parsing is lenient, so out-of-range month or day values roll over rather than fail;
            // text the parser rejects, such as "abc", is returned unchanged.
            return new SimpleDateFormat("dd.MM.yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(sDate));
        } catch (ParseException e) {
            return sDate;
        }
    }

    // открываем файл по первой букве имени: L - персональные данные, V - протокол ФЛК, иначе - счёт
    void OpenFile(File f) {
        String sName = f.getName();
        // Ends up holding the handler's report or an exception's text; an empty string means there
        // is nothing to show.
        String sRR;
        try {
            // L is checked before V, and any other first letter is treated as an invoice, so an
            // unexpected name fails in the substring parsing below and its exception text is
            // shown.
            if (sName.startsWith("L")) {
                lData ld = new lData();
                ParseFile(f, ld);
                sRR = ld.getRR();
                trData.setModel(ld.getTreeModel());
                // Put the shared header-only model back instead of leaving the previous invoice's
                // table model in place.
                tblData.setModel(dtmEmpty);
            } else if (sName.startsWith("V")) {
                FLCData fd = new FLCData();
                ParseFile(f, fd);
                sRR = fd.getRR();
                // The root is the bare file name, and each of the first getFLCRowCount entries of
                // getFLCRows becomes one leaf, in array order.
                DefaultMutableTreeNode tnRoot = new DefaultMutableTreeNode(sName);
                for (int iR = 0; iR < fd.getFLCRowCount(); iR++) tnRoot.add(new DefaultMutableTreeNode(fd.getFLCRows()[iR]));
                trData.setModel(new DefaultTreeModel(tnRoot));
                tblData.setModel(dtmEmpty);
            } else {
                // HM500001S50001_1103001.xml: код МО после "HM", код СМО после "S"
                String sMO = sName.substring(2, sName.indexOf('S'));
                // For HM500001S50001_1103001.xml, indexOf('S') is 8 and indexOf('_') is 14, giving
                // MO "500001" and SMO "50001". A name without 'S' or '_' makes substring throw,
                // which the generic catch turns into the dialog text.
                String sSMO = sName.substring(sName.indexOf('S') + 1, sName.indexOf('_'));
                // hub.xml is parsed twice, once per organisation, before the invoice itself is
                // read.
                hData hd = new hData(HubName("mcod", sMO, "nam_mok"), HubName("smocod", sSMO, "nam_smok"), sTagList, dtmEmpty);
                ParseFile(f, hd);
                sRR = hd.getRR();
                trData.setModel(hd.getTreeModel());
                tblData.setModel(hd.getTableModel());
            }
        } catch (SAXException e) {
            // The parser's own message, for example about an unclosed tag, is shown without the
            // class name that toString would add.
            sRR = e.getMessage(); // сообщение парсера
        } catch (Exception e) {
            sRR = e.toString();
        }
        // The dialog is modal, so OpenFile returns only after the user closes it.
        if (!sRR.isEmpty()) JOptionPane.showMessageDialog(getFrame(), sRR, "Ошибка", JOptionPane.ERROR_MESSAGE);
    }

    // название организации из хаба hub.xml рабочей папки; нет хаба или кода - сам код
    static String HubName(String sCodeAttr, String sCode, String sValAttr) {
        // Called as ("mcod", code, "nam_mok") for the MO and ("smocod", code, "nam_smok") for the
        // SMO.
        hbData hb = new hbData(sCodeAttr, sCode, sValAttr);
        try {
            // The relative path resolves against the process working directory, not the opened
            // file's folder; a missing or unreadable hub falls back to the code.
            ParseFile(new File("hub.xml"), hb);
        } catch (Exception e) {
            return sCode;
        }
        return hb.getAttrValue().isEmpty() ? sCode : hb.getAttrValue();
    }

    static void ParseFile(File f, DefaultHandler dh) throws Exception {
        // A new factory is built on each call, so every parse gets these settings; any exception
        // from the parser or the handler goes to the caller.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // внешние сущности и DTD из чужих файлов не читаем
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        spf.newSAXParser().parse(f, dh);
    }
}
