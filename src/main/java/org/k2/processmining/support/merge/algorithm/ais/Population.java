package org.k2.processmining.support.merge.algorithm.ais;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import org.deckfour.xes.model.XLog;

/**
 * Holds one generation of the immune-system search. log1 and log2 are static, so each call of the
 * XLog constructor replaces them for every Population.
 */
public class Population implements Serializable {
	private static final long serialVersionUID = -2846775252000670700L;
	
	// Global member
	public static MyXTrace[] log1;
	public static MyXTrace[] log2;
	private Solution[] randSolutions;
	private Solution[] solutions;
	private Solution[] memorySolutions;
	private Solution bestSolution;
	private Solution memorySolution;
	private Random R;

	
	/**
	 * From temporary bank of solutions
	 * @param s Solutions array
	 * @param r Random Solutions
	 */
	public Population(Solution[] s, Solution[] r) {
		randSolutions = r;
		System.out.println("randSolution->size: "+ randSolutions.length);		
		solutions = s;
		System.out.println("solutions->length: "+ solutions.length);
		// Create best and memory solutions, only when there are at least 3 solutions
		if(solutions != null && solutions.length >= 3){
			// getBestOf copies the first num entries of its sorted input, so asking for 3 needs
			// the check above.
			Solution[] bestSolutions = getBestOf(solutions, 3);		
			// Update best and memory solution
			Solution[] temp = getBestOf(solutions,1);
			bestSolution = temp[0];
			// Kept as its own object next to bestSolution; createNextGeneration replaces it only
			// on a strictly higher score.
			memorySolution = new Solution(temp[0]);
			memorySolutions = new Solution[3];
			// A newly allocated array holds only nulls, so memorySolutions takes bestSolutions
			// here.
			if(memorySolutions[0] == null && memorySolutions[1] == null && memorySolutions[2] == null)
				memorySolutions = bestSolutions;
			else {
				for(int i=0; i<memorySolutions.length; i++) {
					for(int j=0; j<i; j++) {
						if(memorySolutions[i].getOverallFitnScore() < memorySolutions[j].getOverallFitnScore()) {
						}
						Solution result = memorySolutions[j];
						memorySolutions[j] = memorySolutions[i];
						memorySolutions[i] = result;
					}
				}
				// Move best memory into memorySolutions  
				for(int i=0; i<bestSolutions.length; i++) {
					for(int j=memorySolutions.length-1; j>=0; j--) {
						if(bestSolutions[i].getOverallFitnScore() > memorySolutions[j].getOverallFitnScore() && j != 0) {
							for(int k=0; k<j; k++) {
								memorySolutions[k] = memorySolutions[k+1];
							}
							memorySolutions[j] = bestSolutions[i];
						}
						else if(bestSolutions[i].getOverallFitnScore() > memorySolutions[j].getOverallFitnScore() && j == 0) {
							memorySolutions[j] = bestSolutions[i];
						}
					}
				}
			}
		}
	}

	/**
	 * From log1 and log 2.
	 * @param l1 Temporary XLog1.
	 * @param l2 Temporary XLog2
	 */
	public Population(XLog l1, XLog l2) {
		R = new Random();
		System.out.println("\n log1: " + l1.size() + " traces, log2: " + l2.size() + " traces \n");
		
		// initialize Log
		log1 = new MyXTrace[l1.size()];
		for (int  i = 0; i < log1.length; i++) {
			log1[i] = new MyXTrace(l1.get(i), MyXTrace.Log.LOG1, i);
		}
		log2 = new MyXTrace[l2.size()];
		for (int i = 0; i < log2.length; i++) {
			log2[i] = new MyXTrace(l2.get(i), MyXTrace.Log.LOG2, i);
		}
		
		// Create initial population
		// At least 3 solutions
		randSolutions = new Solution[Math.max(3, AISMerger.settings.numInitSol)];
		for (int i = 0; i < randSolutions.length; i++) {
			// Create random solution
			int numLinks = Math.min(log1.length, log2.length);
			Solution s = new Solution(log1, log2, numLinks);
			randSolutions[i] = s;
		}
		// Must run after the loop above, or the random fill would overwrite slots 0 and 1.
		makeLog1AndLog2OptSolution();

		// Create best of solutions
		solutions = getBestOf(randSolutions, Math.max(3,AISMerger.settings.numSol));
		Solution[] bestSolutions = getBestOf(solutions, AISMerger.settings.numMemSol);
		
		// Update best and memory solution
		Solution[] temp = getBestOf(solutions,1);
		bestSolution = temp[0];
		memorySolution = new Solution(temp[0]);
		memorySolutions = new Solution[AISMerger.settings.numMemSol];
		// Reading slots 0 to 2 requires numMemSol of at least 3.
		if(memorySolutions[0] == null && memorySolutions[1] == null && memorySolutions[2] == null)
			memorySolutions = bestSolutions;
		else {
			for(int i=0; i<memorySolutions.length; i++) {
				for(int j=0; j<i; j++) {
					if(memorySolutions[i].getOverallFitnScore() < memorySolutions[j].getOverallFitnScore()) {
					}
					Solution result = memorySolutions[j];
					memorySolutions[j] = memorySolutions[i];
					memorySolutions[i] = result;
				}
			}
			// Move best memory into memorySolutions  
			for(int i=0; i<bestSolutions.length; i++) {
				for(int j=memorySolutions.length-1; j>=0; j--) {
					if(bestSolutions[i].getOverallFitnScore() > memorySolutions[j].getOverallFitnScore() && j != 0) {
						for(int k=0; k<j; k++) {
							memorySolutions[k] = memorySolutions[k+1];
						}
						memorySolutions[j] = bestSolutions[i];
					}
					else if(bestSolutions[i].getOverallFitnScore() > memorySolutions[j].getOverallFitnScore() && j == 0) {
						memorySolutions[j] = bestSolutions[i];
					}
				}
			}
		}
	}
	
	/**
	 * Builds two solutions from optimum links: the first takes for each log1 trace
	 * the best link, the second takes for each log2 trace the best link. They are
	 * stored as the first two random solutions.
	 */
	private void makeLog1AndLog2OptSolution() {
		// Best link found so far for each log2 trace
		HashMap<MyXTrace, Link> optLinkTrace2 = new HashMap<MyXTrace, Link>(log2.length);
		// First solution based on log1 traces
		Solution sol = new Solution(log1, log2, 0);
		// Both logs need at least one trace: an empty log2 leaves optLink null, and an empty log1
		// leaves the map empty for the lookups below.
		for (int i1 = 0; i1 < log1.length; i1++) {
			Link optLink = null;
			double optScore = 0d;
			MyXTrace t1 = log1[i1];
			for (int i2 = 0; i2 < log2.length; i2++) {
				MyXTrace t2 = log2[i2];
				double estimateIndivFitnScore = Link.estIndivFitnScore(t1, t2);
				// On equal estimates the earlier log2 trace stays chosen.
				if (optLink == null || estimateIndivFitnScore > optScore) {
					optLink = Link.getLink(t1, t2);
					optScore = optLink.getIndividualFitnessScore();
				}
				// The same pass keeps, for each log2 trace, its best log1 partner for the second
				// solution.
				if (!optLinkTrace2.containsKey(t2) || // link is not already opt
						estimateIndivFitnScore > optLinkTrace2.get(t2).getIndividualFitnessScore()) {
					optLinkTrace2.put(t2, Link.getLink(t1, t2));
				}
			}
			// Links scoring below zero are left out; a score of zero is kept.
			if (optLink.getIndividualFitnessScore() >= 0) {
				sol.addLink(optLink);
			}
		}
		randSolutions[0] = sol;
		// Second solution based on log2 traces
		sol = new Solution(log1, log2, 0);
		for (int i = 0; i < log2.length; i++) {
			if (optLinkTrace2.get(log2[i]).getIndividualFitnessScore() >= 0) {
				sol.addLink(optLinkTrace2.get(log2[i]));
			}
		}
		randSolutions[1] = sol;
	}

	/**
	 * Returns the num solutions of the list with the highest overall fitness score,
	 * best first, or null if the list is empty.
	 */
	private Solution[] getBestOf(Solution[] sol, int num) {
		
		// Callers get null on an empty input, and num must not exceed sol.length.
		if(sol.length == 0) return null ;
		// Sorting a copy leaves the caller's array order unchanged.
		Solution[] sorted = sol.clone();
		Arrays.sort(sorted, (a, b) -> Double.compare(b.getOverallFitnScore(), a.getOverallFitnScore()));
		Solution[] result = new Solution[num];
		for(int i=0; i<result.length; i++) {
			result[i] = sorted[i];
		}
		return result;
	}

	private double putInBestOfList(Solution[] list, int index, Solution sol, double leastScore) {
		if (list[index].getOverallFitnScore() == leastScore) {
			leastScore = sol.getOverallFitnScore();
			// recalculate the new leastScore in the list
			for (int k = 0; k < list.length; k++) {
				if (list[k].getOverallFitnScore() < leastScore) {
					leastScore = list[k].getOverallFitnScore();
				}
			}
		}
		list[index] = sol;
		return leastScore;
	}

	/**
	 * Create next generation.
	 */
	public void createNextGeneration () {
		// STEP 0. Update memory bank
		updateMemoryBank();
		// STEP 1. Clonal selection
		clonalSelection();
		// STEP 2. Apply hyper mutation
		hyperMutation();
		// Update best and memory solution
		Solution[] bestSolutions = getBestOf(solutions, 1);
		if (bestSolutions[0].getOverallFitnScore() > memorySolution.getOverallFitnScore()) {
			memorySolution = new Solution(bestSolutions[0]);
		}
		// bestSolution follows the current generation and may score lower than before;
		// memorySolution keeps the highest seen.
		bestSolution = bestSolutions[0];
	}

	public void updateMemoryBank() {
		// Needs at least 3 current solutions.
		int numBestSolForMemory = 3;
		Solution[] candidateSolForMemory = getBestOf(solutions, numBestSolForMemory);
		if(memorySolutions == null) memorySolutions = candidateSolForMemory;
		else {			
			// Orders the bank by ascending score, so slot 0 holds the lowest and the last slot the
			// highest.
			for(int i=0; i<memorySolutions.length; i++) {
				for(int j=0; j<i; j++) {
					if(memorySolutions[i].getOverallFitnScore() < memorySolutions[j].getOverallFitnScore()) {
						Solution result = memorySolutions[j];
						memorySolutions[j] = memorySolutions[i];
						memorySolutions[i] = result;
					}
				}
			}	
			
			// A candidate beating slot j shifts the slots below j down one, drops slot 0 and goes
			// in at j. Example: bank [1,4,6], candidate 5 gives [4,5,6].
			for(int i=0; i<candidateSolForMemory.length; i++) {
				for(int j=memorySolutions.length-1; j>=0; j--) {
					if(candidateSolForMemory[i].getOverallFitnScore() > memorySolutions[j].getOverallFitnScore() && j != 0) {
						for(int k=0; k<j; k++) {
							memorySolutions[k] = memorySolutions[k+1];
						}
						memorySolutions[j] = candidateSolForMemory[i];
						break;
					}
					else if(candidateSolForMemory[i].getOverallFitnScore() > memorySolutions[j].getOverallFitnScore() && j == 0) {
						memorySolutions[j] = candidateSolForMemory[i];
					}
				}
			}
		}
	}

	public void clonalSelection () {
		// Rounded 70% with a floor of 2; 10 solutions give 7, 2 give 2.
		int numBestSolForClone = Math.max(2, (int)Math.round(0.7*solutions.length)); // At least 2
		Solution[] newSolutions = new Solution[solutions.length];
		// Add best solutions
		Solution[] bestSolutions = getBestOf(solutions, numBestSolForClone);
		for (int i = 0; i < numBestSolForClone; i++) {
			// Draws with replacement, so one Solution object can fill several slots.
			newSolutions[i] = getRandSolutionFrom(bestSolutions);
		}
		// Add remaining solutions
		for (int j = numBestSolForClone; j < newSolutions.length; j++) {
			newSolutions[j] = getRandSolutionFrom(randSolutions);
		}
		// Replace solutions with new generation
		solutions = newSolutions;
	}

	public void hyperMutation () {
		for (int i = 0; i < solutions.length; i++) {
			// Uses the previous generation's best score, since bestSolution changes only after
			// this step.
			solutions[i].applyMutation(bestSolution.getOverallFitnScore());
		}
	}

	public void receptorEditing () {
		// Needs at least 5 random solutions.
		Solution[] randsol = new Solution[5];
		for(int i =0;i<randsol.length;i++) {
			randsol[i]=randSolutions[i];
		}
		// Keep at least 2 best solutions
		int numBestSolForEdit = Math.max(2, (int)Math.round(AISMerger.settings.percBestSolForEdit*solutions.length));
		Solution[] bestSolutions = getBestOf(solutions, numBestSolForEdit);
		// Add best solutions
		for (int i = 0; i < numBestSolForEdit; i++) {
			solutions[i] = bestSolutions[i];
		}
		// Add remaining solutions
		for (int j = numBestSolForEdit; j < solutions.length-1; j++) {
			solutions[j] = getRandSolutionFrom(randsol);
		}
		solutions[solutions.length-1] = memorySolutions[memorySolutions.length-1];
	}

	/**
	 * Used in Cloning operation to select a solution for the population.
	 * Returns the first solution whose cumulative (shifted) score exceeds a fixed
	 * threshold, otherwise a randomly chosen one.
	 */
	private Solution getRandSolutionFrom(Solution[] list) { 
		// get min score to deal with negative values and get total sum
		double minScore = 1d;
		double totScore = 0d;
		for (int i = 0; i < list.length; i++) {
			totScore += list[i].getOverallFitnScore();
			if (list[i].getOverallFitnScore()<minScore) minScore = list[i].getOverallFitnScore(); 
		}
		// When the total is not positive, scores are shifted so the lowest becomes 1; scores -3
		// and 1 give 1 and 5.
		double surplus = totScore <=0 ? - minScore + 1: 0d; 
		totScore += list.length * surplus;

		// The first solution whose running shifted total exceeds this threshold is returned;
		// otherwise one is drawn uniformly.
		double selScore = 10000d;
		totScore = 0d;
		for (int i = 0; i < list.length; i++) {
			totScore += surplus + list[i].getOverallFitnScore();
			if (totScore > selScore) return list[i];
		}
		Random rand = new Random();
		return list[rand.nextInt(list.length)];
	}

//#########################################################
//#			Getter & setter 	
//#########################################################
	public Solution[] getRandSolutions() {
		return randSolutions;
	}
	public void setRandSolutions(Solution[] randSolutions) {
		this.randSolutions = randSolutions;
	}
	public Solution[] getSolutions() {
		return solutions;
	}
	public void setSolutions(Solution[] solutions) {
		this.solutions = solutions;
	}
	public Solution getBestSolution() {
		return bestSolution;
	}
	
	public Solution getMemorySolution() {
		return memorySolution;
	}

	/**
	 * Get best of memory solution
	 * @return Best of memory solution
	 */
	public Solution getBestOfMemorySolution() {
		// memorySolutions stays null if the array constructor got fewer than 3 solutions and
		// updateMemoryBank has not run.
		Solution[] s = getBestOf(memorySolutions, 1);
		return s[0];
	}

	@Override
	public String toString() {
		String res = "Population\n";
		for(int i=0; i< solutions.length; i++) {
			res += "Sol " + i + ": " + solutions[i].toString() + "\n";
		}
		return res;
	}

	public static int getSizeOfLog1() {
		return log1.length;
	}

	public static int getSizeOfLog2() {
		return log2.length;
	}
}
