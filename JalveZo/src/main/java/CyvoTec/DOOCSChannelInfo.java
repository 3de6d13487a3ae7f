/*
 * Declares DOOCSChannelInfo, a class with no fields or methods.
 */
package CyvoTec;

public class DOOCSChannelInfo {
}
