/*
 * Builds a four-action relaxed task with initial state {a} and goal {c}, passes it to
 * RelaxedRenteMex, and prints every fact layer, whether the goal is reachable and its relaxed
 * distance. It then builds a second graph through getRestrictedRPG with the achievers of b
 * excluded, and prints whether c is still reachable.
 */
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javaff.data.Action;
import javaff.data.Fact;
import javaff.data.strips.Proposition;
import javaff.planning.STRIPSState;
import rentemex.RelaxedRenteMex;

/**
 * Builds the relaxed planning graph of a small task and prints what it answers.
 */
public class Example {

    /**
     * Wraps the arguments in a HashSet, so repeated facts collapse to one and their order does not
     * matter.
     */
    static Set<Fact> facts(Fact... facts) {
        return new HashSet<Fact>(Arrays.asList(facts));
    }

    public static void main(String[] args) {
        Proposition a = new Proposition("a");
        Proposition b = new Proposition("b");
        Proposition c = new Proposition("c");
        Proposition x = new Proposition("x");
        // xa needs x and adds a, which the initial state already holds, so it closes a cycle from
        // a to x and back to a.
        Set<Action> actions = new HashSet<Action>(Arrays.asList(
                new Action("ab", facts(a), facts(b)),
                new Action("bc", facts(b), facts(c)),
                new Action("ax", facts(a), facts(x)),
                new Action("xa", facts(x), facts(a))));
        STRIPSState initial = new STRIPSState(facts(a));
        Set<Fact> goal = facts(c);

        RelaxedRenteMex rpg = new RelaxedRenteMex(initial, goal, actions);
        for (int i = 0; i < rpg.getFactLayerCount(); i++) {
            System.out.println("fact layer " + i + ": " + rpg.getFactsAtLayer(i));
        }
        System.out.println("goal " + goal + " reachable: " + rpg.isGoalReachable());
        System.out.println("relaxed distance of the goal: " + rpg.getRelaxedDistance(goal));
        RelaxedRenteMex restricted = RelaxedRenteMex.getRestrictedRPG(initial, goal, actions, b);
        System.out.println("goal reachable without the achievers of b: " + restricted.isGoalReachable());
    }
}
