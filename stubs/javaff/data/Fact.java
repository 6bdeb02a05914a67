// Stand-in for the javaff type javaff.data.Fact, which no registry serves.
package javaff.data;

public interface Fact {
}
