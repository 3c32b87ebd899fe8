/*
 * A located parking entry whose image, address, num_plazas, telefono and horario fields are all
 * kept as text with plain accessors; getTypeMarker returns 6, the parking kind, so the maps can
 * tell it apart.
 */
package es.quavoria.data.model;

public class ParkingItem extends LocatedBaseItem {

	private String image;
	private String address;
	private String num_plazas;
	private String telefono;
	private String horario;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNum_plazas() {
		return num_plazas;
	}

	public void setNum_plazas(String num_plazas) {
		this.num_plazas = num_plazas;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getHorario() {
		return horario;
	}

	public void setHorario(String horario) {
		this.horario = horario;
	}

	@Override
	public int getTypeMarker() {
		return 6;
	}
}
