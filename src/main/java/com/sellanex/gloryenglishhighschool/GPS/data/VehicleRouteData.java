/*
 * Holds one vehicle route, filled by setters that store their arguments unchanged.
 * VehicleRouteAdapter reads the four strings through the getters to build a row's label and value.
 */
package com.sellanex.gloryenglishhighschool.GPS.data;

/** One route of a vehicle (GetRoute). */
public class VehicleRouteData {
    /**
     * The three ids stay 0 until their setters run.
     */
    private int Vehicle_Mapping_RouteId, Vehicle_RegistrationId, VehicleService_TypeId;
    /**
     * The strings stay null until set, and a null shows as "null" in the adapter's concatenated
     * row text.
     */
    private String StartTime, RouteStartAddress, RouteEndAddress, TypeName;

    public void setVehicle_Mapping_RouteId(int vehicle_Mapping_RouteId) { Vehicle_Mapping_RouteId = vehicle_Mapping_RouteId; }
    public void setVehicle_RegistrationId(int vehicle_RegistrationId) { Vehicle_RegistrationId = vehicle_RegistrationId; }
    public void setVehicleService_TypeId(int vehicleService_TypeId) { VehicleService_TypeId = vehicleService_TypeId; }
    public String getStartTime() { return StartTime; }
    public void setStartTime(String startTime) { StartTime = startTime; }
    public String getRouteStartAddress() { return RouteStartAddress; }
    public void setRouteStartAddress(String routeStartAddress) { RouteStartAddress = routeStartAddress; }
    public String getRouteEndAddress() { return RouteEndAddress; }
    public void setRouteEndAddress(String routeEndAddress) { RouteEndAddress = routeEndAddress; }
    public String getTypeName() { return TypeName; }
    public void setTypeName(String typeName) { TypeName = typeName; }
}
