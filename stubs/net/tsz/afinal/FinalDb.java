// Stand-in for the afinal database helper: the type alone, since only a field names it.
package net.tsz.afinal;

public class FinalDb {
}
