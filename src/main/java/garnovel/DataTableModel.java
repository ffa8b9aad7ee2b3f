/*
 * Keeps the table rows as object arrays, each as wide as the column-name array. The row list grows
 * on demand when a cell beyond the last row is written, so rows can be filled in any order.
 */
package garnovel;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/* таблица реестра: строки добавляются по мере записи в них */
class DataTableModel extends AbstractTableModel {
    private String[] sColumnNames;
    private ArrayList<Object[]> alRows = new ArrayList<Object[]>();

    DataTableModel(String[] sColNames) {
        sColumnNames = sColNames;
    }

    public int getRowCount() {
        return alRows.size();
    }

    public int getColumnCount() {
        return sColumnNames.length;
    }

    @Override
    public String getColumnName(int iCol) {
        return sColumnNames[iCol];
    }

    public Object getValueAt(int iRow, int iCol) {
        return alRows.get(iRow)[iCol];
    }

    @Override
    public void setValueAt(Object oValue, int iRow, int iCol) {
        while (alRows.size() <= iRow) alRows.add(new Object[sColumnNames.length]); // недостающие строки
        alRows.get(iRow)[iCol] = oValue;
    }
}
