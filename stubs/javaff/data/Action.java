// Stand-in for the javaff type javaff.data.Action, which no registry serves.
package javaff.data;

import java.util.Set;

import javaff.planning.STRIPSState;

public class Action {

    private final String name;

    private final Set<Fact> preconditions;

    private final Set<Fact> addPropositions;

    public Action(String name, Set<Fact> preconditions, Set<Fact> addPropositions) {
        this.name = name;
        this.preconditions = preconditions;
        this.addPropositions = addPropositions;
    }

    public Set<Fact> getPreconditions() {
        return this.preconditions;
    }

    public Set<Fact> getAddPropositions() {
        return this.addPropositions;
    }

    public boolean isApplicable(STRIPSState state) {
        return state.getTrueFacts().containsAll(this.preconditions);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
