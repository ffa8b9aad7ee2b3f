/*
 * Holds one person's identifier, surname, first name, patronymic, birth date and sex as the
 * strings given to the constructor; getDataArray returns a new array with them in that same order,
 * identifier first.
 */
package garnovel;

/* физлица */
class Person {
    private String sID;        // идентификатор
    private String sLN;        // фамилия
    private String sFN;        // имя
    private String sMN;        // отчество
    private String sBD;        // дата рождения
    private String sSx;        // пол
    private String sFLCRows = "";
    Person (String sI, String sL, String sF, String sM, String sB, String sS) {
        sID = sI;
        sLN = sL;
        sFN = sF;
        sMN = sM;
        sBD = sB;
        sSx = sS;
    }

    String getID() {
        return sID;
    }

    String getLN() {
        return sLN;
    }

    String getFN() {
        return sFN;
    }

    String getMN() {
        return sMN;
    }

    String getBD() {
        return sBD;
    }

    String getSx() {
        return sSx;
    }
    
    String[] getDataArray() {
        return new String[] {sID, sLN, sFN, sMN, sBD, sSx};
    }
}
