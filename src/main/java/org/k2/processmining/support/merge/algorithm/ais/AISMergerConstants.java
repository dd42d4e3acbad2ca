/*
 * Default values for AISMergerSettings: generation limits, population sizes and clone or edit
 * shares for the search, plus the reward and penalty weights used to score trace links.
 */
package org.k2.processmining.support.merge.algorithm.ais;

public class AISMergerConstants {
    /**
     * calculateGen uses this, through maxNumGen, as the upper bound on generations.
     */
    public static final int MAX_NUM_GEN = 10000;//最大迭代次数
    public static final int MAX_NUM_NO_OPT = 100;//最大连续未优化次数
    public static final int NUMINITSOL = 60;//多少trace2的克隆与单独的变异组成一代？
    public static final int NUMMEMSOL = 6;//退火记忆库保存多少解？
    public static final int NUMSOL = 30;//多少trace2的克隆与单独的变异组成一个序列？
    public static final double PERCBESTSOLFORCLONE = 0.5;//变成一代的序列中，有多少百分比为最优解的克隆？
    public static final double PERCBESTSOLFOREDIT = 0.2;//变成一代的序列中，有多少百分比为最优解的变异？
    public static final int SCORE_SAME_CASEID = 0;//  case-ID相同给的奖励分值
    public static final int SCORE_SAME_ORIG = 25;//Originator相同给的奖励分值
    public static final int SCORE_SAME_ATTVALUE = 25;//attribute相同给的奖励分值
    public static final int SCORE_EXTRA_TRACE = -25;//每个多余trace链接的惩罚分值
    public static final int SCORE_MISSING_TRACE = -25;//每个缺失trace链接的惩罚分值
    public static final int SCORE_CASE_NUM_DIFF = -20;//trace数量改进的分值
    public static final int SCORE_TIME_DIFF = 40;//两个文件中trace1和trace2时间不同给的奖励分值
    /**
     * False lets AISMerger.merge swap the logs so that the larger one is log1.
     */
    public static final boolean MAINTAIN_ORDER = false;


}
