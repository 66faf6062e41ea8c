/*
 * Carries a user id, a task id and a reward amount, all as Strings, set together by the only
 * constructor. With no no-argument constructor, a bean-style reader has no way to build an empty
 * instance; the getters expose the three values.
 */
package com.brarolia.mzzj.bean;

public class PrizeJsonBean {
    private String user_id;
    private String task_id;
    /**
     * Text, so no rounding or number format is applied to the amount here.
     */
    private String reward_amount;

    public PrizeJsonBean(String user_id, String task_id, String reward_amount) {
        this.user_id = user_id;
        this.task_id = task_id;
        this.reward_amount = reward_amount;
    }

    public String getReward_amount() {
        return reward_amount;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setReward_amount(String reward_amount) {
        this.reward_amount = reward_amount;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
