/*
 * Estimates the remaining charge time by blending per-level averages from earlier charging samples
 * with a fixed per-percent rate. Each sample map holds a duration under "time_level_N" for each
 * level N, and the more samples there are, the more the averaged figure counts. With no samples,
 * only the fixed rate is used.
 */
package com.ralsadex.joylockscreen.view.chargingview.utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 预估充电时长
 */

public class ChargeTimeCalculator {

    /**
     * 预估充电时长
     *
     * @param battery            int 当前电量
     * @param dataSamplingMapArr ArrayList<Map<String, Integer>>
     * @return int 预估充电时长
     */
    public static int estimateChargeTime(int battery, ArrayList<Map<String, Integer>> dataSamplingMapArr) {
        // Out-of-range levels give 0; level 100 also ends at 0 because no levels remain to add up.
        if (battery < 0 || battery > 100) {
            return 0;
        }

        //平均算法权重
        double mAlgorithmWeight = 0;

        //平均算法时长
        int mAverageTime = 0;

        //平均算法累计总时长
        int x1;

        //权重=1-平均算法权重
        double mAverageWeight;

        //默认算法累计总时长
        int mMathTime;

        if (dataSamplingMapArr == null || dataSamplingMapArr.size() == 0) {
            mAverageWeight = 1;
            // The fixed rate per remaining percent is chosen once from the current level: 115
            // below 90 and 205 from 90 up, e.g. level 80 gives 115 * 20 = 2300.
            mMathTime = (battery < 90 ? 115 : 205) * (100 - battery);
        } else {

            int sampleCount = dataSamplingMapArr.size();

            int sum;
            x1 = 0;
            // Sums, for each level still to go, that level's value across all samples.
            for (int i = battery + 1; i <= 100; i++) {
                sum = 0;
                for (int j = 0; j <= sampleCount - 1; j++) {
                    Map<String, Integer> dataSamplingMap = dataSamplingMapArr.get(j);
                    if (dataSamplingMap != null) {
                        sum += dataSamplingMap.get("time_level_" + i);
                    }
                }

                // Integer average per level; null entries add nothing but still count in
                // sampleCount.
                x1 += sum / sampleCount;

            }

            mAverageTime = x1;

            // The weight grows by 0.1 per sample up to 1, so 5 samples blend the two estimates half and
            // half.
            mAlgorithmWeight = Math.min(sampleCount, 10) / 10d;

            mAverageWeight = 1 - mAlgorithmWeight;
            mMathTime = (battery < 90 ? 115 : 205) * (100 - battery);
        }

        // Example: 3 samples give 0.3 of the sampled total plus 0.7 of the fixed estimate, and the
        // cast truncates the result to int.
        return (int) (mAverageTime * mAlgorithmWeight + mMathTime * mAverageWeight);
    }

}
