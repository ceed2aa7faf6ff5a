/*
 * Holds a meeting's travel and lodging data: a map image and two lists, one of RouteListEntity
 * routes, each with a name and detail text, and one of accommodationEntity hotels, each with a
 * name, address and telephone.
 */
package com.norrivia.medassn.entities.conference;

import java.util.ArrayList;
import java.util.List;

/**
 * 交通住宿: map image, routes and hotels. Both lists start empty, so they are non-null.
 */
public class RouteEntity {
    private String map;
    /**
     * Both lists are set where they are declared, so data with no routes or hotels still gives
     * empty lists; the setters store whatever list they are given, null included.
     */
    private List<RouteListEntity> route = new ArrayList<>();
    private List<accommodationEntity> accommodation = new ArrayList<>();

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public List<RouteListEntity> getRoute() {
        return route;
    }

    public void setRoute(List<RouteListEntity> route) {
        this.route = route;
    }

    public List<accommodationEntity> getAccommodation() {
        return accommodation;
    }

    public void setAccommodation(List<accommodationEntity> accommodation) {
        this.accommodation = accommodation;
    }

    /**
     * One way of getting to the venue: a name and its detail text.
     */
    public static class RouteListEntity {
        private String name;
        private String detail;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }

    /**
     * One hotel, with the name, address and telephone shown for it.
     */
    public static class accommodationEntity {
        private String name;
        private String address;
        private String tel;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
