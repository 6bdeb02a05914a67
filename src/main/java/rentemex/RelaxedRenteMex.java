/*
 * Builds a relaxed planning graph. Starting from the initial state, it repeatedly applies every
 * grounded action whose preconditions hold, adding only that action's add effects. Each round's
 * cumulative fact set and applicable-action set are recorded as layers until the fact set stops
 * growing. Fact layer i+1 holds the facts reached after the actions in action layer i. Queries
 * read these layers to test goal reachability and find the first layer where facts appear, and the
 * pruning methods remove given actions, plus every fact they add or require, from all layers
 * without rebuilding.
 */
package rentemex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javaff.data.Action;
import javaff.data.Fact;
import javaff.data.strips.Proposition;
import javaff.planning.STRIPSState;

/**
 * Constructs a RPG for a planning problem.
 *
 */
public class RelaxedRenteMex {

    private STRIPSState initialState;

    private Set<Fact> goalState;

    /**
     * Each layer is a superset of the one before it, and index 0 holds the initial state's true
     * facts.
     */
    private ArrayList<Set<Fact>> factLayers;

    /**
     * Action layer i holds every action found applicable in any round up to i, so this list has
     * one entry fewer than factLayers.
     */
    private ArrayList<Set<Action>> actionLayers;

    private HashSet<Action> actions;

    public RelaxedRenteMex(STRIPSState initial, Set<Fact> goal,
            Set<Action> actions) {
        this.initialState = initial;
        this.goalState = goal;
        // The set is copied, so the caller's set and this graph's action set can change
        // independently.
        this.actions = new HashSet<Action>(actions);
        this.actionLayers = new ArrayList<Set<Action>>();
        this.factLayers = new ArrayList<Set<Fact>>();
        // Layers are built eagerly, so every instance made here starts with at least one fact
        // layer.
        this.constructFullRPG();
    }

    /**
     * Construct a new RPG from existing layers, without the given actions
     * and the facts they add or require.
     */
    public RelaxedRenteMex(STRIPSState initial, Set<Fact> goal,
            ArrayList<Set<Fact>> factLayers, ArrayList<Set<Action>> actionLayers, Set<Action> removableActions) {
        ArrayList<Set<Fact>> newFactLayers = new ArrayList<Set<Fact>>();
        ArrayList<Set<Action>> newActionLayers = new ArrayList<Set<Action>>();
        Set<Fact> removableFacts = new HashSet<Fact>();
        for (Action a : removableActions) {
            removableFacts.addAll(a.getAddPropositions());
            removableFacts.addAll(a.getPreconditions());
        }
        // Each layer gets a new HashSet so the pruning below leaves the source layers intact,
        // while the facts and actions themselves are shared.
        for (int i = 0; i < factLayers.size(); i++) {
            newFactLayers.add(new HashSet<Fact>(factLayers.get(i)));
        }
        for (int i = 0; i < actionLayers.size(); i++) {
            newActionLayers.add(new HashSet<Action>(actionLayers.get(i)));
        }
        this.initialState = initial;
        this.goalState = goal;
        for (Set<Fact> factLayer : newFactLayers) {
            factLayer.removeAll(removableFacts);
        }
        // The copy's grounded actions are those left in its pruned layers.
        this.actions = new HashSet<Action>();
        for (Set<Action> actionLayer : newActionLayers) {
            actionLayer.removeAll(removableActions);
            this.actions.addAll(actionLayer);
        }
        this.factLayers = newFactLayers;
        this.actionLayers = newActionLayers;
    }

    public void clearLayers() {
        this.factLayers.clear();
        this.actionLayers.clear();
    }

    /**
     * Construct the full RPG for this planning task
     * 
     */

    public void constructFullRPG() {

        // Clearing first lets the method be called again to rebuild from initialState.
        this.clearLayers();       
        int lastCount = 0;
        HashSet<Action> lastActionSet = new HashSet<Action>();
        // Facts are added to currentState's true-fact set each round, and it starts as a clone of
        // initialState.
        STRIPSState currentState = (STRIPSState) initialState.clone();
        this.factLayers.add(new HashSet<Fact>(initialState.getTrueFacts()));
        while (true) {
             HashSet<Proposition> newFacts = new HashSet<Proposition>();
            HashSet<Action> newActions = new HashSet<Action>();
            // Delete effects are ignored, so facts only accumulate.
            for (Action a : actions) {
                if (a.isApplicable(currentState)) {
                    for (Fact f : a.getAddPropositions()) {                       
                        newFacts.add((Proposition) f);
                    }
                    newActions.add(a);
                }
            }
            currentState.getTrueFacts().addAll(newFacts);
            lastActionSet.addAll(newActions);
            // This is the fixpoint test, where no fact was added since the last round. Because
            // lastCount starts at 0, the first round adds a layer even without new facts. For
            // example, with 3 initial facts and no applicable action, layers 0 and 1 both hold 3
            // facts and the second round stops.
            if (lastCount == currentState.getTrueFacts().size()) {
                break;
            } else
                this.factLayers.add(new HashSet<Fact>(currentState
                        .getTrueFacts()));
            this.actionLayers.add(new HashSet<Action>(lastActionSet));
            lastCount = currentState.getTrueFacts().size();
        }
    }

    /**
     * Prunes this graph in place through the live sets the getters return. The grounded action set
     * is left unchanged and no layer is rebuilt.
     */
    public void reconstructFullRPG(Set<Action> removableActions) {
        Set<Fact> removableFacts = new HashSet<Fact>();
        for (Action a : removableActions) {
            removableFacts.addAll(a.getAddPropositions());
            removableFacts.addAll(a.getPreconditions());
        }
        for (int i = 0; i < this.getFactLayerCount(); i++) {
            Set<Fact> factLayer = this.getFactsAtLayer(i);
            factLayer.removeAll(removableFacts);
        }
        for (int i = 0; i < this.getActionLayerCount(); i++) {
            Set<Action> actionLayer = this.getActionsAtLayer(i);
            actionLayer.removeAll(removableActions);
        }
    }

    /**
     * Check whether the goal is reachable in the RPG.
     */
    public boolean isGoalReachable() {
        // Checking only the last layer suffices because layers are cumulative. The call throws if
        // clearLayers left no layers.
        Set<Fact> lastFactLayer = this.getFactsAtLayer(this.factLayers.size() - 1);
        for (Fact g : this.goalState) {
            if (!lastFactLayer.contains(g)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get the index of the first fact layer containing all the given facts,
     * or -1 if there is none.
     */
    public int getRelaxedDistance(Set<Fact> facts) {
        // With cumulative layers the first match is the fewest rounds needed, and an empty set
        // gives 0.
        for (int i = 0; i < this.factLayers.size(); i++) {
            if (this.getFactsAtLayer(i).containsAll(facts)) {
                return i;
            }
        }
        return -1;
    }

    public int getRelaxedDistance(Fact fact) {
        for (int i = 0; i < this.factLayers.size(); i++) {
            if (this.getFactsAtLayer(i).contains(fact)) {
                return i;
            }
        }
        return -1;
    }

    public Set<Fact> getFactsAtLayer(int i) {
        return this.factLayers.get(i);
    }

    /**
     * Returns 0 both when p is in the initial layer and when no layer contains it.
     */
    public int getLayerContaining(Proposition p) {
        int l = 0;
        for (int i = 0; i < this.factLayers.size(); i++) {
            if (this.factLayers.get(i).contains(p)) {
                l = i;
                break;
            }
        }
        return l;
    }

    /**
     * Builds a fresh graph over every grounded action except those adding fact, which can still
     * appear if initialState already holds it.
     */
    public static RelaxedRenteMex getRestrictedRPG(
            STRIPSState initialState, Set<Fact> goalState,
            Set<Action> groundedActions, Fact fact) {
        Set<Action> newActions = new HashSet<Action>();
        for (Action a : groundedActions) {
            if (!a.getAddPropositions().contains(fact))
                newActions.add(a);
        }
        return new RelaxedRenteMex(initialState,
                goalState, newActions);
    }

    public Set<Action> getActionsAtLayer(int layer) {
        return this.actionLayers.get(layer);
    }

    public int getFactLayerCount() {
        return this.factLayers.size();
    }

    public int getActionLayerCount() {
        return this.actionLayers.size();
    }

    /**
     * These are the live lists, so changes made through them alter this graph.
     */
    public List<Set<Fact>> getFactLayers() {
        return this.factLayers;
    }

    public List<Set<Action>> getActionLayers() {
        return this.actionLayers;
    }

    public Set<Action> getGroundedActions() {
        return this.actions;
    }

}
