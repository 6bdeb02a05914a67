// Stand-in for the javaff type javaff.planning.STRIPSState, which no registry serves.
package javaff.planning;

import java.util.HashSet;
import java.util.Set;

import javaff.data.Fact;

public class STRIPSState {

    private final Set<Fact> facts;

    public STRIPSState(Set<Fact> facts) {
        this.facts = new HashSet<Fact>(facts);
    }

    public Set<Fact> getTrueFacts() {
        return this.facts;
    }

    @Override
    public Object clone() {
        return new STRIPSState(this.facts);
    }
}
