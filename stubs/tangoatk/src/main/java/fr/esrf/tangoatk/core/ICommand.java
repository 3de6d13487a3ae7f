// Stand-in for Tango ATK (fr.esrf.tangoatk.core), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.core;

/** A command of a device. */
public interface ICommand extends IEntity {

    void execute();
}
