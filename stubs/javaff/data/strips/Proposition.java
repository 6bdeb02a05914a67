// Stand-in for the javaff type javaff.data.strips.Proposition, which no registry serves.
package javaff.data.strips;

import javaff.data.Fact;

public class Proposition implements Fact {

    private final String name;

    public Proposition(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Proposition && this.name.equals(((Proposition) other).name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
