/*
 * Holds a version string with two packet counts, a packet number and a total, set through the
 * constructor or setters; nothing checks that one count stays within the other.
 */
package com.valdanix.weigh.board.common.dto;

public class UpgradeDto {

	private String version;

	private int packetNum;

	private int totalPacket;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getPacketNum() {
		return packetNum;
	}

	public void setPacketNum(int packetNum) {
		this.packetNum = packetNum;
	}

	public int getTotalPacket() {
		return totalPacket;
	}

	public void setTotalPacket(int totalPacket) {
		this.totalPacket = totalPacket;
	}

	/**
	 * Being the only constructor declared, it removes Java's implicit no-argument constructor, so
	 * every instance needs all three values.
	 */
	public UpgradeDto(String version, int packetNum, int totalPacket) {
		super();
		this.version = version;
		this.packetNum = packetNum;
		this.totalPacket = totalPacket;
	}
}
