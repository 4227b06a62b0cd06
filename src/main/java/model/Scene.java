package model;

import java.util.ArrayList;

public class Scene {
    public String title = "";
    public String location = "";
    public String number = "";
    public ArrayList<Persona> personae = new ArrayList<>();
    // Speech and StageDirection items in document order
    public ArrayList<Object> items = new ArrayList<>();
}
