// Stand-in for Tango ATK (fr.esrf.tangoatk.core), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.core;

/** An attribute whose value is a string spectrum (items separated by commas). */
public interface IStringSpectrum extends IAttribute {
}
