/*
 * Models a response holding a version, a list of dated totals, and named groups. Each group holds
 * items that carry a date string and a list of entries, and each entry has a channel id, name,
 * time and timestamp. The outer class is both Parcelable and Serializable, while the nested
 * classes are Serializable non-static inner classes, each tied to an instance of its enclosing
 * class. Parcelling moves header and then error, and the Parcel constructor reads them back in
 * that order. data is not written to the parcel, so a bean rebuilt from a Parcel has null data.
 */
package com.albevex.cloudtvpro.tv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ProgramParadeTypeBean implements Parcelable, Serializable {


	/**
	 * The fixed serialVersionUID keeps earlier serialized forms readable while the class shape
	 * stays compatible. Changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -2917189546312007L;

	private DataBean data;
	private String error;
	private String header;

	/**
	 * Framework hook that rebuilds instances through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<ProgramParadeTypeBean> CREATOR = new Parcelable.Creator<ProgramParadeTypeBean>() {
		@Override
		public ProgramParadeTypeBean createFromParcel(Parcel source) {
			return new ProgramParadeTypeBean(source);
		}

		@Override
		public ProgramParadeTypeBean[] newArray(int size) {
			return new ProgramParadeTypeBean[size];
		}
	};


	/**
	 * Reads header before error, matching writeToParcel. Reordering either side would swap the two
	 * values.
	 */
	protected ProgramParadeTypeBean(Parcel in) {
		this.header = in.readString();
		this.error = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}




	public DataBean getData() {
		return data;
	}

	public String getError() {
		return error;
	}

	public String getHeader() {
		return header;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.header);
		dest.writeString(this.error);
	}

	/**
	 * A non-static inner class. Java serialization of it also writes the enclosing
	 * ProgramParadeTypeBean, and creating one by hand needs an outer instance, as in outer.new
	 * DataBean().
	 */
	public class DataBean implements Serializable {


		private String version;
		/**
		 * total and items are independent lists; nothing here ties their lengths or their order
		 * together.
		 */
		private List<TotalBean> total;
		private List<ItemsBeanX> items;

		public String getVersion() {
			return version;
		}

		public List<TotalBean> getTotal() {
			return total;
		}

		public List<ItemsBeanX> getItems() {
			return items;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public void setTotal(List<TotalBean> total) {
			this.total = total;
		}

		public void setItems(List<ItemsBeanX> items) {
			this.items = items;
		}


		/**
		 * number is an int that defaults to 0. date stays a string and is never parsed here.
		 */
		public class TotalBean implements Serializable {
			private int number;
			private String date;

			public int getNumber() {
				return number;
			}

			public String getDate() {
				return date;
			}

			public void setNumber(int number) {
				this.number = number;
			}

			public void setDate(String date) {
				this.date = date;
			}
		}

		public class ItemsBeanX implements Serializable {
			private String name;
			private List<ItemsBean> items;

			public String getName() {
				return name;
			}

			public List<ItemsBean> getItems() {
				return items;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setItems(List<ItemsBean> items) {
				this.items = items;
			}

			/**
			 * Each ItemsBeanX groups a list of these under its name, and each of these holds its
			 * own parade_data list.
			 */
			public class ItemsBean implements Serializable{
				private String parade_date;
				private List<ParadeDataBean> parade_data;

				public String getParade_date() {
					return parade_date;
				}

				public List<ParadeDataBean> getParade_data() {
					return parade_data;
				}

				public void setParade_date(String parade_date) {
					this.parade_date = parade_date;
				}

				public void setParade_data(List<ParadeDataBean> parade_data) {
					this.parade_data = parade_data;
				}

				/**
				 * channel_id is an int, while parade_time and parade_timestamp are both strings,
				 * so callers must parse the timestamp themselves.
				 */
				public class ParadeDataBean implements Serializable{
					private int channel_id;
					private String parade_name;
					private String parade_time;
					private String parade_timestamp;

					public int getChannel_id() {
						return channel_id;
					}

					public String getParade_name() {
						return parade_name;
					}

					public String getParade_time() {
						return parade_time;
					}

					public String getParade_timestamp() {
						return parade_timestamp;
					}

					public void setChannel_id(int channel_id) {
						this.channel_id = channel_id;
					}

					public void setParade_name(String parade_name) {
						this.parade_name = parade_name;
					}

					public void setParade_time(String parade_time) {
						this.parade_time = parade_time;
					}

					public void setParade_timestamp(String parade_timestamp) {
						this.parade_timestamp = parade_timestamp;
					}
				}
			}
		}
	}
}
