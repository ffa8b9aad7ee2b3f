/*
 * Drives the real application end to end. StartApp launches it once, takes its main view, writes
 * hub.xml into the working directory and writes a two-case invoice into a temp folder. Each test
 * opens files through the view's OpenFile on the event thread and reads the tree and table models
 * straight from the view's package-private fields. TreeText flattens the tree's root and direct
 * children into lines, so a whole display compares as one string. All tests share one window, so a
 * test that needs a filled table opens the invoice itself before checking that another file type
 * replaces it.
 */
package garnovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

import org.junit.BeforeClass;
import org.junit.Test;

/* файлы открываются так же, как из меню "Файл - Открыть...": методом OpenFile главного окна */
public class GarnoVelViewTest {
    static GarnoVelView view;
    static File fDir;

    @BeforeClass
    public static void StartApp() throws Exception {
        GarnoVelApp.main(new String[0]);
        // The empty task returns only after the event thread has run the work queued ahead of it,
        // so the main view can be fetched on the next line.
        SwingUtilities.invokeAndWait(() -> {});
        view = (GarnoVelView) GarnoVelApp.getApplication().getMainView();
        fDir = Files.createTempDirectory("garnovel").toFile();
        // хаб в рабочей папке
        WriteFile(new File("hub.xml"), "<hub><mo mcod=\"500001\" nam_mok=\"Городская больница № 1\"/>"
            + "<smo smocod=\"50001\" nam_smok=\"Страховая компания\"/></hub>");
        // SUMMAV 1750.5 and SANK_MEK 320 are written without fixed decimals so the tests can check
        // the two-decimal output.
        WriteFile(new File(fDir, "HM500001S50001_1103001.xml"), "<ZL_LIST><SCHET><YEAR>2011</YEAR><MONTH>3</MONTH><NSCHET>45</NSCHET>"
            + "<DSCHET>2011-04-05</DSCHET><SUMMAV>1750.5</SUMMAV><SANK_MEK>320</SANK_MEK></SCHET>\n"
            + "<ZAP><N_ZAP>1</N_ZAP><PACIENT><ID_PAC>P-001</ID_PAC><NPOLIS>5012345678901234</NPOLIS></PACIENT>"
            + "<SLUCH><IDCASE>101</IDCASE><NHISTORY>А-17</NHISTORY><DATE_1>2011-03-01</DATE_1>"
            + "<DATE_2>2011-03-10</DATE_2><DS1>J06.9</DS1><SUMV>1000.50</SUMV></SLUCH></ZAP>\n"
            + "<ZAP><N_ZAP>2</N_ZAP><PACIENT><ID_PAC>P-002</ID_PAC><NPOLIS>5098765432109876</NPOLIS></PACIENT>"
            + "<SLUCH><IDCASE>102</IDCASE><NHISTORY>Б-3</NHISTORY><DATE_1>2011-03-11</DATE_1>"
            + "<DATE_2>2011-03-20</DATE_2><DS1>I10</DS1><SUMV>750.00</SUMV></SLUCH></ZAP></ZL_LIST>");
    }

    static void WriteFile(File f, String sText) throws Exception {
        // The bytes are encoded in windows-1251 to match the declared encoding, so the Cyrillic
        // text parses back unchanged.
        Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"windows-1251\"?>\n" + sText)
            .getBytes(Charset.forName("windows-1251")));
    }

    static void Open(String sName) throws Exception {
        // Returns only after OpenFile finishes. A modal error dialog would block it, which is why
        // the broken-file test uses invokeLater.
        SwingUtilities.invokeAndWait(() -> view.OpenFile(new File(fDir, sName)));
    }

    // корень и его ветви построчно
    static String TreeText() {
        TreeModel tm = view.trData.getModel();
        String sText = tm.getRoot().toString();
        // Only one level is listed; grandchildren are left out.
        for (int iC = 0; iC < tm.getChildCount(tm.getRoot()); iC++) sText += "\n" + tm.getChild(tm.getRoot(), iC);
        return sText;
    }

    @Test
    public void InvoiceShowsHeaderAndCases() throws Exception {
        Open("HM500001S50001_1103001.xml");
        // The root is the MO name taken from hub.xml, and 1750.5 and 320 come out as 1750.50 and
        // 320.00.
        assertEquals("Городская больница № 1\nСчёт №45 от 05.04.2011 за 3 месяц 2011 года на сумму 1750.50\n"
            + "в Страховая компания дефектов МЭК на сумму 320.00", TreeText());
        TableModel tm = view.tblData.getModel();
        assertEquals(2, tm.getRowCount());
        String sRow = "";
        // Joins row 0's cells with " | "; the expected text shows the dates converted to
        // dd.MM.yyyy.
        for (int iC = 0; iC < tm.getColumnCount(); iC++) sRow += (iC > 0 ? " | " : "") + tm.getValueAt(0, iC);
        assertEquals("1 | P-001 | 5012345678901234 | 101 | А-17 | 01.03.2011 | 10.03.2011 | J06.9 | 1000.50", sRow);
        // МО, которой нет в хабе: вместо названия - код
        Files.copy(new File(fDir, "HM500001S50001_1103001.xml").toPath(), new File(fDir, "HM999999S50001_1103001.xml").toPath());
        Open("HM999999S50001_1103001.xml");
        assertEquals("999999", view.trData.getModel().getRoot().toString());
    }

    @Test
    public void PersonalDataShowsPersons() throws Exception {
        WriteFile(new File(fDir, "LM500001S50001_1103001.xml"), "<PERS_LIST>\n"
            + "<PERS><ID_PAC>P-001</ID_PAC><FAM>Петров</FAM><IM>Сергей</IM><OT>Иванович</OT><W>1</W><DR>1980-05-12</DR></PERS>\n"
            + "<PERS><ID_PAC>P-003</ID_PAC><FAM>Козлов</FAM><IM>Олег</IM><W>1</W><DR>1990-01-02</DR></PERS>\n" // без отчества
            + "<PERS><ID_PAC>P-004</ID_PAC><IM>Ия</IM><W>2</W><DR>2000-01-03</DR></PERS>\n" // без фамилии
            + "<PERS><ID_PAC>P-002</ID_PAC><FAM>Смирнова</FAM><IM>Анна</IM><OT>НЕТ</OT><W>2</W><DR>1975-11-03</DR></PERS>\n"
            + "</PERS_LIST>");
        // Loading the invoice first fills the table, so the zero row count below proves that the
        // personal-data file replaced it.
        Open("HM500001S50001_1103001.xml");
        Open("LM500001S50001_1103001.xml");
        // Expected lines: a missing OT and an OT of "НЕТ" are both left out, a missing FAM leaves
        // a leading space, W 1 and 2 become М and Ж, and order follows the file.
        assertEquals("Файл персональных данных\nПетров Сергей Иванович 12.05.1980 (пол - М) [P-001]\n"
            + "Козлов Олег 02.01.1990 (пол - М) [P-003]\n Ия 03.01.2000 (пол - Ж) [P-004]\nСмирнова Анна 03.11.1975 (пол - Ж) [P-002]", TreeText());
        assertEquals(0, view.tblData.getRowCount());
    }

    @Test
    public void BrokenFileShowsParserMessage() throws Exception {
        // PERS is never closed, so the parser fails and its message is expected to quote "PERS".
        WriteFile(new File(fDir, "LM500001S50001_1103002.xml"), "<PERS_LIST>\n<PERS><ID_PAC>P-001</ID_PAC>\n</PERS_LIST>");
        // invokeLater because the modal error dialog would keep invokeAndWait from returning.
        SwingUtilities.invokeLater(() -> view.OpenFile(new File(fDir, "LM500001S50001_1103002.xml")));
        JDialog dlg = null;
        // Polls every 100 ms, for about 10 seconds at most, until some JDialog is showing.
        for (int iT = 0; iT < 100 && dlg == null; iT++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) dlg = (JDialog) w;
        }
        assertNotNull("нет сообщения об ошибке", dlg);
        // showMessageDialog puts its JOptionPane first in the dialog's content pane; its message
        // is the text OpenFile passed.
        String sMessage = ((JOptionPane) dlg.getContentPane().getComponent(0)).getMessage().toString();
        assertTrue(sMessage, sMessage.contains("\"PERS\""));
        // Disposing on the event thread lets the blocked OpenFile return, so the next Open is not
        // stuck behind it.
        SwingUtilities.invokeAndWait(dlg::dispose);
        // окно работает дальше
        Open("HM500001S50001_1103001.xml");
        // Two invoice rows show that the window still loads files after the failure.
        assertEquals(2, view.tblData.getRowCount());
    }

    @Test
    public void FLCProtocolListsErrors() throws Exception {
        // The name starts with V, so the file is read as a protocol even though the rest of the
        // name matches an invoice.
        WriteFile(new File(fDir, "VHM500001S50001_1103001.xml"), "<FLK_P>\n"
            + "<PR><OSHIB>904</OSHIB><IM_POL>DS1</IM_POL><BAS_EL>SLUCH</BAS_EL><N_ZAP>1</N_ZAP><IDCASE>101</IDCASE>"
            + "<COMMENT>Диагноз не найден в справочнике</COMMENT></PR>\n"
            + "<PR><OSHIB>902</OSHIB><IM_POL>NPOLIS</IM_POL><BAS_EL>PACIENT</BAS_EL><N_ZAP>2</N_ZAP><IDCASE>102</IDCASE>"
            + "<COMMENT>Полис не найден</COMMENT></PR></FLK_P>");
        Open("HM500001S50001_1103001.xml");
        Open("VHM500001S50001_1103001.xml");
        // The root is the bare file name, and each PR becomes one leaf line.
        assertEquals("VHM500001S50001_1103001.xml\n"
            + "Ошибка \"904\" в поле \"DS1\" элемента \"SLUCH\" записи №1: \"Диагноз не найден в справочнике\"\n"
            + "Ошибка \"902\" в поле \"NPOLIS\" элемента \"PACIENT\" записи №2: \"Полис не найден\"", TreeText());
        assertEquals(0, view.tblData.getRowCount());
    }
}
