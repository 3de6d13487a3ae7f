// Stand-in for Tango ATK (fr.esrf.tangoatk.core), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.core;

/** Hears of the errors of the entities of a list. */
public interface IErrorListener {

    void errorChange(ErrorEvent e);
}
