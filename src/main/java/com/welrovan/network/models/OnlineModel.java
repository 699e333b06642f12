/*
 * Gson target for one entry of the online array. It holds an id, name, address, port, total and
 * per-platform player counts, and a bonus.
 */
package com.welrovan.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnlineModel {
    /**
     * All numeric fields are boxed Integers, so a missing key yields null, and unboxing that null
     * throws NullPointerException.
     */
    @SerializedName("serverid")
    @Expose
    private Integer serverid;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("ip_address")
    @Expose
    private String ipAddress;
    @SerializedName("port")
    @Expose
    private Integer port;
    @SerializedName("players")
    @Expose
    private Integer players;
    @SerializedName("max_players")
    @Expose
    private Integer maxPlayers;
    /**
     * Nothing here ties pc_players plus mobile_players to players; each count is read as served.
     */
    @SerializedName("pc_players")
    @Expose
    private Integer pcPlayers;
    @SerializedName("mobile_players")
    @Expose
    private Integer mobilePlayers;
    @SerializedName("bonus")
    @Expose
    private Integer bonus;

    public Integer getBonus() {
        return bonus;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public Integer getMaxPlayers() {
        return maxPlayers;
    }

    public Integer getMobilePlayers() {
        return mobilePlayers;
    }

    public String getName() {
        return name;
    }

    public Integer getPcPlayers() {
        return pcPlayers;
    }

    public Integer getPlayers() {
        return players;
    }

    public Integer getPort() {
        return port;
    }

    public Integer getServerid() {
        return serverid;
    }
}
