// Stand-in for Tango ATK (fr.esrf.tangoatk.core), which no registry serves; written from the callers in part/.
package fr.esrf.tangoatk.core;

/** An attribute or command of a device, named "domain/family/member/name". */
public interface IEntity {

    String getName();
}
