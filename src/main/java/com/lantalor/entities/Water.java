/*
 * Serializable holder pairing a contribution and a balance, both kept as strings, with a list of
 * MWater records, each of which carries a creatTime, a produceValue and a cid, also as strings.
 */
package com.lantalor.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Water implements Serializable{
	private String contribution;
	private String balance;
	/**
	 * The list is stored and returned by reference, so a caller that changes it changes this
	 * object's list; it stays null until setList is called.
	 */
	private ArrayList<MWater> list;

	public String getContribution() {
		return contribution;
	}

	public void setContribution(String contribution) {
		this.contribution = contribution;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public ArrayList<MWater> getList() {
		return list;
	}

	public void setList(ArrayList<MWater> list) {
		this.list = list;
	}

	/**
	 * Being static, MWater entries can be built and serialized without an enclosing Water, and
	 * because it is Serializable a Water holding them can be serialized too.
	 */
	public static class MWater implements Serializable{
		private String creatTime;
		private String produceValue;
		private String cid;

		public String getCreatTime() {
			return creatTime;
		}

		public void setCreatTime(String creatTime) {
			this.creatTime = creatTime;
		}

		public String getProduceValue() {
			return produceValue;
		}

		public void setProduceValue(String produceValue) {
			this.produceValue = produceValue;
		}

		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}
	}
}
