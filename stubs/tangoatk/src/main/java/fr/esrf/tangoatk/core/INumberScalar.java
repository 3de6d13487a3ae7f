// Stand-in for Tango ATK (fr.esrf.tangoatk.core), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.core;

/** An attribute whose value is a number. */
public interface INumberScalar extends IAttribute {
}
