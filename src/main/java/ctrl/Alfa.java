/*
 * Defines twenty-four ordered constants, each with a lowercase label and a position equal to its
 * ordinal plus one, and lets callers step forward or backward through them cyclically.
 */
package ctrl;

public enum Alfa {
    ALFA("alfa",1),
    BETA("beta",2),
    GAMMA("gamma",3),
    DELTA("delta",4),
    EPSILON("epsilon",5),
    DZETA("dzeta",6),
    ETA("eta",7),
    THETA("theta",8),
    JOTA("jota",9),
    KAPPA("kappa",10),
    LAMBDA("lambda",11),
    MY("my",12),
    NY("ny",13),
    KSI("ksi",14),
    OMIKRON("omikron",15),
    PI("pi",16),
    RHO("rho",17),
    SIGMA("sigma",18),
    TAU("tau",19),
    IPSYLON("ipsylon",20),
    PHI("phi",21),
    CHI("chi",22),
    PSI("psi",23),
    OMEGA("omega",24);

    public final String opis;
    public final int pozycja;

    Alfa(String opis, int pozycja) {
        this.opis = opis;
        this.pozycja = pozycja;
    }
    public Alfa next() {
        // Wraps around, so OMEGA.next() returns ALFA.
        Alfa[] values = Alfa.values();
        return this.ordinal() < values.length - 1 ? values[this.ordinal() + 1] : values[0];
    }

    public Alfa previous() {
        // At the first constant it wraps, so ALFA.previous() returns OMEGA.
        Alfa[] values = Alfa.values();
        return this.ordinal() > 0 ? values[this.ordinal() - 1] : values[values.length -1];
    }

}
