/*
 * Searches for a best set of trace links between two event logs with an annealing loop over a
 * Population, then wraps the chosen solution in an AISMergerResult. merge orders the logs, builds
 * the Population, runs calculateGen, and then picks either the population's best solution or its
 * memory solution. Timings and the link count are stored in listParam. Settings live in a static
 * field, so every instance reads the settings of the most recently constructed merger.
 */
package org.k2.processmining.support.merge.algorithm.ais;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;

/**
 * 实现了主要的免疫算法过程及与配置相关的参数
 */
public class AISMerger implements Serializable {

    private static final long serialVersionUID = 3245146234144781265L;
    public static AISMergerSettings settings;

    /**
     * Run statistics keyed by name: inittime and poptime in milliseconds, numOfLinks, and the min,
     * sec and msec parts of the total run time.
     */
    public HashMap<String,Long> listParam;

    public AISMerger(AISMergerSettings sett)
    {
        settings = sett;
        listParam = new HashMap<String,Long>();
    }

    public AISMergerResult merge(XLog log1, XLog log2){

        // Unless log order must be kept, the larger log becomes log1; for example, sizes 40 and 70
        // are swapped so that log1 has 70 traces.
        if (!settings.maintainLogOrder && log2.size()>log1.size()) {
            XLog temp = log1;
            log1 = log2;
            log2 = temp;
        }
        Date start = new Date();

        long init_timeStart = System.currentTimeMillis();  //获取初始化开始时间
        Population p = new Population(log1,log2);
        long init_timeEnd = System.currentTimeMillis();  //获取初始化结束时间
        long init_time_result = init_timeEnd-init_timeStart;//初始化花费时间
        System.out.println("");
        System.out.println("Population init time: " + init_time_result);
        listParam.put("inittime",init_time_result);


        System.out.println("");
        System.out.println("Calculating generations......");
        // These arrays are read here only to print their sizes.
        Solution[] r = p.getRandSolutions();
        System.out.println("r->size: "+r.length);
        Solution[] s = p.getSolutions();
        System.out.println("s->size: "+s.length);

        AISMergerResult result = null;
        // Because it starts at negative infinity, the later checks pass for any real score, so
        // globalBestSol takes whichever solution is chosen.
        double tempScore = Double.NEGATIVE_INFINITY;
        Solution globalBestSol = null;
        long pop_timeStart = System.currentTimeMillis();  //获取计算开始时间
        Population pop = calculateGen(p);
        long pop_timeEnd = System.currentTimeMillis();  //获取计算结束时间
        long pop_time_result = pop_timeEnd-pop_timeStart;//计算花费时间
        System.out.println("");
        System.out.println("Population pop time: " + pop_time_result);
        listParam.put("poptime",pop_time_result);


        System.out.println("");
        System.out.println(p.getSolutions().length);
        System.out.println("种群最好个体得分： "+pop.getBestSolution().getOverallFitnScore());
        System.out.println("退火记忆库最好个体得分： "+pop.getBestOfMemorySolution().getOverallFitnScore());
        System.out.println("全局最好个体得分： "+pop.getMemorySolution().getOverallFitnScore());
        // A strictly higher population best wins; on a tie the memory solution is used.
        if(pop.getBestSolution().getOverallFitnScore()>pop.getMemorySolution().getOverallFitnScore()){
            if(tempScore<=pop.getBestSolution().getOverallFitnScore()){
                tempScore = pop.getBestSolution().getOverallFitnScore();
                globalBestSol = pop.getBestSolution();
            }
            result = new AISMergerResult(log1,log2,pop.getBestSolution());
            System.out.println("最后结果来自其种群最好个体！");
            System.out.println("最好个体Links数： "+pop.getBestSolution().getLinks().size());
        }else{
            if(tempScore<=pop.getMemorySolution().getOverallFitnScore()){
                tempScore = pop.getMemorySolution().getOverallFitnScore();
                globalBestSol = pop.getMemorySolution();
            }
            result = new AISMergerResult(log1,log2,pop.getMemorySolution());
            System.out.println("最后结果来自退火记忆库最好个体！");
            System.out.println("最好个体Links数： "+pop.getMemorySolution().getLinks().size());
        }
        // The count returned by efficient is printed and also stored under numOfLinks.
        int eff = p.getMemorySolution().efficient(globalBestSol);
        System.out.println("融合成功的Trace的个数： "+eff);
        listParam.put("numOfLinks", (long) eff);

        System.out.println("......finished");
        //write the time passed to the screen
        Date stop = new Date();
        // Splits the elapsed milliseconds into hours, minutes, seconds and milliseconds; for
        // example, 3723456 ms gives msec 456, sec 3, min 2 and temp 1, and only min, sec and msec
        // are stored.
        long temp = stop.getTime()-start.getTime();
        long msec = temp % 1000;
        temp = (temp - msec) / 1000;
        long sec = temp % 60;
        temp = (temp - sec) / 60;
        long min = temp % 60;
        temp = (temp - min) / 60;
        System.out.println(" => "+temp+":"+min+":"+sec+":"+msec);
        listParam.put("min",min);
        listParam.put("sec",sec);
        listParam.put("msec",msec);
        System.out.println("numOfLinks: "+listParam.get("numOfLinks"));
        return result;
    }

    private void writeCases(XLog l) {
        HashMap<String,Integer> cases = new HashMap<String,Integer>();
        for(int i=0 ; i<l.size() ; i++) {
            XTrace t = l.get(i);
            String aCase = "";
            for(int j=0 ; j<t.size() ; j++) {
                aCase += MyXTrace.getName(t.get(j)) + "|";
            }
            if (aCase.length()>0) aCase = aCase.substring(0,aCase.length()-1);
            if (!cases.containsKey(aCase)) cases.put(aCase, new Integer(1));
            else cases.put(aCase, new Integer(cases.get(aCase).intValue()+1));
        }
        Object[] cList = cases.keySet().toArray();
    }

    //Different strip the file extension for xes and old .mxml.gz files
    private String stripExt(String fileName) {
        return fileName.replace(".gz", "").replace(".mxml", "").replace(".xes", "");
    }

    /*
    *@function 根据模拟退火过程求解种群最优解
    **/
    private Population calculateGen(Population p){
        if(p==null){
            return null;
        }
        Date start = new Date();
        // Simulated annealing over generations: prevScore holds the last accepted best score and
        // starts at 0, so a first generation scoring 0 or less counts as no improvement.
        double prevScore = 0;
        int numWithoutOpt = 0;
        // T cools by 5% after each non-improving generation while it is above 0.01, and it is
        // never reset; after 180 such generations T is about 100·0.95^180 ≈ 0.0098 and the cooling
        // ends.
        double T = 100;  //初始温度
        int count = 0;
        int count2 = 0;
        Population prePopulation = null;
        for (int i=0 ; i<settings.maxNumGen ; i++){
            p.createNextGeneration();
            double currScore = p.getBestSolution().getOverallFitnScore();
            // count keeps the index of the last generation, which is printed as the number of
            // iterations.
            count = i;
            // An improvement is always accepted and resets the no-improvement counter.
            if (currScore>prevScore){//优于，为新解则接受
                prevScore = currScore;
                prePopulation = p;
                numWithoutOpt = 0;
            }else{
                count2++;
                //计算Δe
                double dE = 0;
                if(currScore==prevScore){
                    dE = 0;
                }else{
                    dE = Math.abs(currScore-prevScore);
                }
                if(T>0.01){//根据Metropolis准则计算接受概率
                    // Metropolis rule: a worse score is accepted with probability exp(-dE/T); for
                    // example, dE 5 gives about 0.95 at T 100 and about 0.007 at T 1.
                    double pp = Math.exp(-dE/T);
                    if(pp > Math.random()){
                        //产生新解，没有优化
                        prevScore = currScore;
                        prePopulation = p;
                    }
                    T = T-0.05*T;
                    numWithoutOpt++;
                }else{//不接受，仍然使用当前解
                    // Once T is cold, the last accepted population is restored and numWithoutOpt
                    // no longer grows, so only maxNumGen ends the loop.
                    p = prePopulation;
                }
                // While cooling, 51 non-improving generations in a row stop the search early;
                // accepted worse moves do not reset the count.
                if(numWithoutOpt > 50){
                    break;
                }
            }
        }
        System.out.println("终止时退化次数： "+count2);
        System.out.println("迭代代数： "+count);
        return p;
    }


}
